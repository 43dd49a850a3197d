package app.service

/** The app's implementation of [ServiceContract]. */
class ServiceImpl : ServiceContract
