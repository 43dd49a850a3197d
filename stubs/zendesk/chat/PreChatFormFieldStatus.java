// Stand-in for Zendesk Chat (zendesk.chat.PreChatFormFieldStatus): whether a pre-chat form field
// is shown and whether it must be filled.
package zendesk.chat;

public enum PreChatFormFieldStatus {
    OPTIONAL, REQUIRED, HIDDEN
}
