package app.event

/**
 * Posted after the user agreed to the compliance terms; carries no data.
 */
class ComplianceAgreedEvent
