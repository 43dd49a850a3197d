/*
 * Event object pairing a mutable id string with a note string.
 */
package com.jaltano.app

class DepAddNoteEvent(var id: String, var note: String)
