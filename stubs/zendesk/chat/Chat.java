// Stand-in for Zendesk Chat (zendesk.chat.Chat). The chat service is not part of this build and
// the app never initialises it, so there are no providers: providers() returns null, as the SDK
// does before init.
package zendesk.chat;

public enum Chat {
    INSTANCE;

    private Providers providers;

    public Providers providers() {
        return providers;
    }
}
