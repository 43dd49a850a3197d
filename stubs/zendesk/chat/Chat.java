// Stand-in for Zendesk Chat (zendesk.chat.Chat). No chat service is part of this build: the stand-in
// is the service's visitor side, up from the start (the app has no Zendesk account key to init it
// with), and keeps every message the visitor sends, in order, as the service's agents would get it.
package zendesk.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum Chat {
    INSTANCE;

    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final ChatProvider chatProvider = received::add;
    private final Providers providers = () -> chatProvider;

    public Providers providers() {
        return providers;
    }

    /** The messages the chat service received from the visitor, oldest first. */
    public List<String> received() {
        return new ArrayList<>(received);
    }
}
