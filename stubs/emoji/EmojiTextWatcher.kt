// Stand-in for emoji2's text watcher of an EditText (EmojiTextWatcher, package-private in
// androidx.emoji2.viewsintegration), under the name the app's merged code gives it: once emoji2 is set
// up and loaded, the characters just typed into [editText] are turned into emoji spans.
package emoji

import android.text.Editable
import android.text.Spannable
import android.text.TextWatcher
import android.widget.EditText
import androidx.emoji2.text.EmojiCompat

class EmojiTextWatcher(val editText: EditText) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (editText.isInEditMode || s !is Spannable || before > count || !EmojiCompat.isConfigured()) return
        val emojiCompat = EmojiCompat.get()
        if (emojiCompat.loadState == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            emojiCompat.process(s, start, start + count)
        }
    }

    override fun afterTextChanged(s: Editable?) {}
}
