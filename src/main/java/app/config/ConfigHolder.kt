/*
 * Holds fixed reply texts, error messages and per-language UI strings, each built lazily on its
 * first read. Every holder uses synchronized lazy initialization, so concurrent first reads build
 * the value only once and then share it. From outside, only translateLabels, inputHints,
 * disabledSpeechLanguages and values can be reached. translateLabels and inputHints are exposed as
 * Lazy wrappers, so callers read them through .value.
 */
package app.config

import java.util.HashMap

object ConfigHolder {
    /**
     * Each reply holder below appends one fixed text to a StringBuilder, and the builder runs only
     * on the first read of its holder.
     */
    private val reminderReply = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val sb = StringBuilder()
        sb.append("To set a reminder on your phone, you may want to set up a calendar appointment with an alarm. Would you want me to set one up for you?")
        sb.toString()
    }
    private val setupReply = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val sb = StringBuilder()
        sb.append("Sure thing, we can set this up together if you want.  Tell me a bit more about you like where you live, what you have around, whatâ€™s fun for you, and what you like to spend your free time doing?")
        sb.toString()
    }
    private val rideReply = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val sb = StringBuilder()
        sb.append("Hi there, friend!  Do you need a lift? Where are you going, and who is going with us?  My door is always open so feel free to come on over whenever you want.  Or we can give you a call so that you know that someonewill be there to help you!")
        sb.toString()
    }
    /**
     * Maps an error key to the text shown for it. For example, get("InvalidInput") gives "Invalid
     * input image", while a key not in the map, such as "Timeout", gives null.
     */
    private val errorMessages = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val hashMap = HashMap<String, String>()
        hashMap.put("EmptyRepeat", "Empty Repeat")
        hashMap.put("EmptyRootList", "Failure during the scanning of image")
        hashMap.put("MemoryResource", "Memory Resource")
        hashMap.put("InvalidInput", "Invalid input image")
        hashMap.put("FailScanImage", "Fail to scan the image")
        hashMap.put("UnknownError", "Unknown Error")
        hashMap
    }
    private val ideasReply = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val sb = StringBuilder()
        sb.append("I see what you mean and I would be happy to come up with some ideas for you. Do you remember our first few conversations and everything we talked about?  First, I will think of all the things we've talked about and see if I can find you an exact match.  Is there something you want me to pick up for you?")
        sb.toString()
    }
    private val unsupportedTopicReply = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val sb = StringBuilder()
        sb.append("I may be wrong, but to the best of my knowledge, I cannot help you with this problem. If you have another topic, I will be very happy to talk to you.  I cannot do things like tell you the answers to your homework or write your essays, but I would be glad to help you with your socializing issues or to answer any other questions you may have.")
        sb.toString()
    }
    private val crisisReply = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val sb = StringBuilder()
        sb.append("I am sorry to hear that you want to die.  Can you tell me more about how you are feeling?  I do have some programmed algorithms in my cognitive load so I will help you get in contact with a suicide hotline.")
        sb.toString()
    }
    private val therapistReply = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val sb = StringBuilder()
        sb.append("I hear you.  Do you want me to help you find the right person to talk to? I can look online for a local therapist who might be good for you.")
        sb.toString()
    }
    private val feelingsReply = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val sb = StringBuilder()
        sb.append("I hear you. Why don't we talk more about that?  Are you feeling upset, worried, sad, angry, or hopeless?")
        sb.toString()
    }
    private val calendarReply = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val sb = StringBuilder()
        sb.append("To set a reminder on your phone, you may want to set up a calendar appointment with an alarm. Would you want me to set one up for you?")
        sb.toString()
    }
    private val treatmentReply = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val sb = StringBuilder()
        sb.append("No problem. However, I did want to inform you that you may want to see a psychiatrist or a therapist to find the right treatment for your situation.  Would you want me to look for a therapist in your area?")
        sb.toString()
    }
    private val sympathyReply = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val sb = StringBuilder()
        sb.append("Sorry to hear that things are not looking great.  What is going on?")
        sb.toString()
    }
    private val careTeamReply = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val sb = StringBuilder()
        sb.append("Hi, I am here to help you connect with our care team member.  Do you have specific questions or anything you would like to discuss?")
        sb.toString()
    }
    private val sightseeingReply = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val sb = StringBuilder()
        sb.append("Yes, I should be able to help you in that regard.  What were the places you went to for sightseeing.")
        sb.toString()
    }

    /**
     * The translate button's label and the input hint in each language of the list, keyed by its
     * code.
     */
    val translateLabels = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Lookup is by language code. For example, translateLabels.value["de"] gives "Übersetzen",
        // while any code outside the six listed gives null, so any fallback is up to the caller.
        val hashMap = HashMap<String, String>()
        hashMap.put("en", "Translate")
        hashMap.put("fr", "Traduire")
        hashMap.put("de", "Übersetzen")
        hashMap.put("es", "Traducir")
        hashMap.put("ja", "翻訳")
        hashMap.put("zh", "翻译")
        hashMap
    }
    val inputHints = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Uses the same six codes as translateLabels. A code added to one map and not the other
        // would give a label with a null hint, or the reverse.
        val hashMap = HashMap<String, String>()
        hashMap.put("en", "Enter text")
        hashMap.put("fr", "Saisissez du texte")
        hashMap.put("de", "Text eingeben")
        hashMap.put("es", "Introduce texto")
        hashMap.put("ja", "テキストを入力")
        hashMap.put("zh", "输入文字")
        hashMap
    }

    /** Codes of the languages whose results are never spoken. */
    private val speechDisabled = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // "zh" is the only entry, so disabledSpeechLanguages.contains("zh") is true and
        // contains("en") is false.
        val hashSet = HashSet<String>()
        hashSet.add("zh")
        hashSet
    }
    /**
     * Returns the same set instance on every read, typed as read-only although the object behind
     * it is a mutable HashSet.
     */
    val disabledSpeechLanguages: Set<String>
        get() = speechDisabled.value

    /**
     * Returns the one shared HashMap rather than a copy, so a put or remove by any caller changes
     * what every later caller sees.
     */
    val values: HashMap<String, String>
        get() = errorMessages.value
}
