/*
 * Empty marker event that DomainHolder posts when a domain switch changes the host known to
 * AppConfig2.
 */
package com.jaltano.app

class DomainChangeEvent
