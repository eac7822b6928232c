/*
 * Decodes two packed character sequences into a table of 28 interned strings when the object is
 * initialized, then builds lookup tables from them. describe formats a line from a type, entry
 * count, control code and value, taking the name from shortNames and the value text from lookup.
 * lookup chooses, by control code, between a 256-entry per-byte table and a 64-slot cache of bit
 * combinations. init fills all tables once; afterwards they are only read.
 */
package app.strings

import registry.Registry

object StringTable {
    @JvmField
    val root: Registry

    private val strings: Array<String>
    private val shortNames: Array<String>
    private val byteBinaries: Array<String>
    /**
     * Indexed by a bitmask value below 64; slots that no combination fills fall back to the
     * matching byteBinaries entry.
     */
    private val cache: Array<String?>

    init {
        // Two packed parts are decoded block by block; after the first block of a part,
        // every block is preceded by a char holding its length.
        val chars = arrayOfNulls<String>(28)
        var count = 0
        // XORed with each position mask in decrypt; the second part switches to 97.
        var key = 25
        var packed = ""
        var len = packed.length
        var blockLen = 13
        var i = -1
        var secondPart = false
        while (true) {
            i++
            chars[count++] = decrypt(key, prepareChars(packed.substring(i, i + blockLen)))
            i += blockLen
            if (i < len) {
                // This char's code is the length of the next block, so a code of 5 reads the
                // following five chars.
                blockLen = packed[i].code
                continue
            }
            if (secondPart) break
            secondPart = true
            packed = ""
            len = packed.length
            blockLen = 11
            key = 97
            i = -1
        }

        strings = chars as Array<String>
        root = Registry.loader.load(strings[12])
        shortNames = arrayOf(
            strings[9],
            strings[14],
            strings[11],
            strings[15],
            strings[7],
            strings[24],
            strings[2],
            strings[8],
            strings[0],
            strings[1],
        )
        cache = arrayOfNulls(64)
        // Each byte value 0 to 255 is formatted by strings[21], and any spaces the format produces
        // become zeros.
        byteBinaries = Array(256) { value -> strings[21].format(Integer.toBinaryString(value)).replace(' ', '0') }

        cache[0] = ""
        cache[1] = strings[27]
        cache[8] = strings[20]
        intArrayOf(1).forEach { mask -> cache[mask or 8] = cache[mask] + strings[23] }
        cache[4] = strings[26]
        cache[32] = strings[11]
        cache[36] = strings[17]
        // With token 1, base 4 fills slots 5 and 13, base 32 fills 33 and 41, and base 36 fills 37
        // and 45; the or-8 slot also appends strings[18].
        intArrayOf(4, 32, 36).forEach { base ->
            intArrayOf(1).forEach { token ->
                cache[base or token] = cache[token] + "" + cache[base]
                cache[base or token or 8] = cache[token] + "" + cache[base] + strings[18]
            }
        }
        for (i in cache.indices) {
            if (cache[i] == null) {
                cache[i] = byteBinaries[i]
            }
        }
    }

    fun describe(short: Boolean, type: Int, entries: Int, control: Int, value: Int): String {
        // Only controls 0 to 9 have a short name; larger codes are formatted into strings[3].
        val name = if (control < shortNames.size) shortNames[control] else strings[3].format(control)
        val binary = lookup(control, value)
        val options = if (short) strings[10] else strings[25]
        return strings[6].format(type, entries, name, binary, options)
    }

    fun lookup(control: Int, value: Int): String {
        // A zero value gives empty text for every control code.
        if (value == 0) return ""
        return when (control) {
            2, 3, 7, 8 -> byteBinaries[value]
            4, 6 -> if (value == 1) strings[19] else byteBinaries[value]
            else -> {
                val base = if (value < cache.size) cache[value]!! else byteBinaries[value]
                when {
                    // For control 5 and value 5, bit 4 is set, so cache[5] has strings[22]
                    // replaced by strings[16].
                    control == 5 && value and 4 != 0 -> base.replace(strings[22], strings[16])
                    control == 0 && value and 32 != 0 -> base.replace(strings[13], strings[5])
                    else -> base
                }
            }
        }
    }

    private fun prepareChars(text: String): CharArray {
        val chars = text.toCharArray()
        if (chars.size < 2) {
            // A single-char block gets an extra XOR with 0x7a before decrypt runs.
            chars[0] = (chars[0].code xor 0x7a).toChar()
        }
        return chars
    }

    private fun decrypt(key: Int, chars: CharArray): String {
        for (i in chars.indices) {
            // The mask cycles every seven positions, so index 8 reuses the mask for index 1, which
            // is 118.
            val mask = when (i % 7) {
                0 -> 85
                1 -> 118
                2 -> 32
                3 -> 58
                4 -> 66
                5 -> 124
                else -> 122
            }
            chars[i] = (chars[i].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
    }
}
