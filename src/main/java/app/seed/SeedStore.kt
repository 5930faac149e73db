package app.seed

import android.content.Context
import app.crypto2.StringCipher
import app.prefs.PreferencesHelper
import com.selrator.garladex.base.GarlaDexApp
import com.google.firebase.installations.FirebaseInstallations
import java.util.Random
import kotlinx.coroutines.runBlocking

/**
 * Class to handle information regarding firebase app for encoding and decoding values
 */
class SeedStore {
    /**
     * Firebase installation id is used as key to encrypt and decrypt data
     */
    companion object SeedCodec {

        /**
         * This is the map of the positions at which the characters of the firebase installation id
         * are hidden in the encoded string
         */

        private var indexMap = hashMapOf(
            0 to 25163,
            1 to 9775,
            2 to 46618,
            3 to 6482,
            4 to 47082,
            5 to 46804,
            6 to 23566,
            7 to 16283,
            8 to 2420,
            9 to 5160,
            10 to 47145,
            11 to 15187,
            12 to 28490,
            13 to 19063,
            14 to 26258,
            15 to 2496,
            16 to 48892,
            17 to 20607,
            18 to 16373,
            19 to 44893,
            20 to 13893,
            21 to 12567,
            22 to 31123
        )

        /**
         * Returns an empty string when no seed was saved, so decodeSeed then fails because that
         * read expects the long encoded string.
         */
        fun readSeed(): String =
            PreferencesHelper.getPreference(
                GarlaDexApp.getInstance().applicationContext,
                "ENCRYPTION_SEED_VALUE_ENCODED",
                ""
            ).let { decodeSeed(it) }

        /**
         * This method is to decode the seed from [encodedString]
         */
        fun decodeSeed(encodedString: String): String {
            val sb = StringBuilder(encodedString)
            val stringBuilder = StringBuilder()
            (0 until 22).forEach {
                // The map holds 1-based positions, hence the minus one. Only keys 0 to 21 are
                // read, so the entry for 22 is never used. The encoded string must be longer than
                // 48892 characters.
                stringBuilder.append(sb[getIndexMap()[it]!! - 1])
            }
            return stringBuilder.toString()
        }

        /**
         * This method is to encode the [seed] in an encoded string and save it in
         * shared preference, unless an encoded seed is already saved
         */
        @JvmOverloads
        fun saveSeed(
            context: Context = GarlaDexApp.getInstance().applicationContext,
            seed: String
        ) {
            val preference = PreferencesHelper.getPreference(
                context,
                "ENCRYPTION_SEED_VALUE_ENCODED",
                ""
            )
            // An already stored seed is never replaced, so a later installation id is ignored and
            // readSeed keeps returning the first one.
            if (preference.isEmpty()) {
                PreferencesHelper.putPreference(
                    context,
                    "ENCRYPTION_SEED_VALUE_ENCODED",
                    insertSeed(randomString(50000), seed)
                )
                PreferencesHelper.putPreference(context, "ENCRYPTION_SEED_VALUE_LENGTH", seed.length)
            }
        }

        /**
         * This method is to insert the characters of [seed] into the [stringToInsertInto] string
         * at the positions given by the index map
         */
        fun insertSeed(stringToInsertInto: String, seed: String): String {
            val stringBuilder = StringBuilder(stringToInsertInto)
            // An empty seed leaves the filler unchanged. A seed shorter than 22 characters throws
            // on seed[i], and only the first 22 characters of a longer seed are stored.
            if (seed.isNotEmpty()) {
                for (i in 0 until 22) {
                    // This replaces exactly one character at the 1-based position, so the string
                    // length never changes. For example, position 2420 becomes index 2419.
                    stringBuilder.replace(
                        getIndexMap()[i]!! - 1,
                        getIndexMap()[i]!!,
                        seed[i].toString()
                    )
                }
            }
            return stringBuilder.toString()
        }

        /**
         * This method is to generate a random string of [size]
         */
        fun randomString(size: Int): String {
            val generator = Random()
            val randStr = StringBuilder(size)
            // nextInt(62) picks one of the 62 listed letters and digits, so filler characters look
            // the same as seed characters.
            for (i in 0 until size) randStr.append("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"[generator.nextInt(62)])
            return randStr.toString()
        }

        fun getIndexMap(): HashMap<Int, Int> {
            return indexMap
        }

        fun fetchInstallationId() {
            runBlocking {
                FirebaseInstallations.getInstance().id.addOnCompleteListener {
                    // A failed task returns early, because reading result on a failed task
                    // throws. The request made here has no effect on this callback.
                    if (!it.isSuccessful) {
                        // Requests the id again; the returned task is not used
                        FirebaseInstallations.getInstance().id
                        return@addOnCompleteListener
                    }
                    it.result?.let { installationId ->
                        saveSeed(seed = installationId)
                        // The key material is built from the decoded stored seed, not from
                        // installationId directly, so it matches what readSeed returns on later
                        // runs.
                        GarlaDexApp.appName = readSeed()
                        StringCipher.initKeyMaterial(GarlaDexApp.appName)
                    }
                }
            }
        }
    }
}
