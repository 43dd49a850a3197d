/*
 * Declares ScanFinishEvent, a class with no members that carries no data.
 */
package com.jaltano.app

class ScanFinishEvent
