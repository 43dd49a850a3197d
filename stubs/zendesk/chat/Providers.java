// Stand-in for Zendesk Chat (zendesk.chat.Providers): access to the chat provider.
package zendesk.chat;

public interface Providers {
    ChatProvider chatProvider();
}
