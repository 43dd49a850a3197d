// Stand-in for Zendesk messaging (zendesk.classic.messaging.MessagingActivity). The Zendesk chat
// screen and service are not part of this build: the builder collects the screen's settings, and
// show() opens nothing (it logs that no chat screen is available).
package zendesk.classic.messaging;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessagingActivity {

    public static IntentBuilder builder() {
        return new IntentBuilder();
    }

    public static class IntentBuilder {
        private final List<Engine> engines = new ArrayList<>();
        private String toolbarTitle;
        private String botLabel;

        public IntentBuilder withEngines(Engine... engines) {
            this.engines.clear();
            this.engines.addAll(Arrays.asList(engines));
            return this;
        }

        public IntentBuilder withToolbarTitle(String title) {
            this.toolbarTitle = title;
            return this;
        }

        public IntentBuilder withBotLabelString(String label) {
            this.botLabel = label;
            return this;
        }

        public void show(Context context, Configuration... configurations) {
            Log.w("MessagingActivity", "No chat screen in this build: \"" + toolbarTitle + "\" with "
                    + engines.size() + " engine(s) not opened");
        }
    }
}
