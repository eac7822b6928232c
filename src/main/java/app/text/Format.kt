package app.text

fun String.format(vararg args: Any?): String = java.lang.String.format(this, *args)
