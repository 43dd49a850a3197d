package app.model

/** An item that an [app.persistence.ItemWriter] can store. */
interface WriteItem
