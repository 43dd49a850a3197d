package app.service

/** The app service that [app.provider.ServiceProvider] hands out. */
interface ServiceContract
