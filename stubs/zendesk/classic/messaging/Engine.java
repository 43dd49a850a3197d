// Stand-in for Zendesk messaging (zendesk.classic.messaging.Engine): a conversation back end.
package zendesk.classic.messaging;

public interface Engine {
    String getId();
}
