// Stand-in for Zendesk Chat (zendesk.chat.ChatProvider): sends a visitor message.
package zendesk.chat;

public interface ChatProvider {
    void sendMessage(String message);
}
