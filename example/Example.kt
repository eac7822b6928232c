/*
 * Parses two integer command-line arguments and prints StringTable's lookup and describe results
 * for them.
 */
import app.strings.StringTable

fun main(args: Array<String>) {
    val control = args[0].toInt()
    val value = args[1].toInt()
    println(StringTable.lookup(control, value))
    println(StringTable.describe(false, 0, 1, control, value))
}
