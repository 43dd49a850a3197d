// Stand-in for Zendesk Chat (zendesk.chat.ChatConfiguration): the pre-chat form settings a chat
// screen is opened with.
package zendesk.chat;

import zendesk.classic.messaging.Configuration;

public class ChatConfiguration implements Configuration {

    public final boolean preChatFormEnabled;
    public final PreChatFormFieldStatus nameFieldStatus;
    public final PreChatFormFieldStatus emailFieldStatus;
    public final PreChatFormFieldStatus phoneFieldStatus;
    public final PreChatFormFieldStatus departmentFieldStatus;

    private ChatConfiguration(Builder b) {
        this.preChatFormEnabled = b.preChatFormEnabled;
        this.nameFieldStatus = b.nameFieldStatus;
        this.emailFieldStatus = b.emailFieldStatus;
        this.phoneFieldStatus = b.phoneFieldStatus;
        this.departmentFieldStatus = b.departmentFieldStatus;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean preChatFormEnabled = true;
        private PreChatFormFieldStatus nameFieldStatus = PreChatFormFieldStatus.OPTIONAL;
        private PreChatFormFieldStatus emailFieldStatus = PreChatFormFieldStatus.OPTIONAL;
        private PreChatFormFieldStatus phoneFieldStatus = PreChatFormFieldStatus.OPTIONAL;
        private PreChatFormFieldStatus departmentFieldStatus = PreChatFormFieldStatus.OPTIONAL;

        public Builder withPreChatFormEnabled(boolean enabled) {
            this.preChatFormEnabled = enabled;
            return this;
        }

        public Builder withNameFieldStatus(PreChatFormFieldStatus status) {
            this.nameFieldStatus = status;
            return this;
        }

        public Builder withEmailFieldStatus(PreChatFormFieldStatus status) {
            this.emailFieldStatus = status;
            return this;
        }

        public Builder withPhoneFieldStatus(PreChatFormFieldStatus status) {
            this.phoneFieldStatus = status;
            return this;
        }

        public Builder withDepartmentFieldStatus(PreChatFormFieldStatus status) {
            this.departmentFieldStatus = status;
            return this;
        }

        public ChatConfiguration build() {
            return new ChatConfiguration(this);
        }
    }
}
