// Stand-in for Zendesk messaging (zendesk.classic.messaging.Configuration): settings passed to a
// messaging screen.
package zendesk.classic.messaging;

public interface Configuration {
}
