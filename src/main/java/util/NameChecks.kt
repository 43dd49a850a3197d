package util

private val DIGIT = Regex("\\d")
private val SYMBOL = Regex("[^\\p{L}\\p{M}\\p{N}\\s.·'-]")

/**
 * True when a person's name contains neither digits nor symbols: only letters of any script,
 * spaces and the name marks . · ' -. An empty name passes.
 */
fun isNeitherPattern(name: String): Boolean = !DIGIT.containsMatchIn(name) && !SYMBOL.containsMatchIn(name)
