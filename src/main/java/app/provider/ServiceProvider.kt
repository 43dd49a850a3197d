/*
 * Exposes one shared ServiceImpl, created with the companion object, as ServiceContract.
 */
package app.provider

import app.service.ServiceContract
import app.service.ServiceImpl

class ServiceProvider {
    companion object{
        val provider:ServiceContract = ServiceImpl()
    }
}
