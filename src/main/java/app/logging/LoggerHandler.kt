package app.logging

import h6.f_2
import q4.a_2

class LoggerHandler(private val logger: a_2) : f_2 {
    companion object
}
