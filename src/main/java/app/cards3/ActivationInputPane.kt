package app.cards3

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.ResourceIdsE
import app.cards2.ViewIds
import app.ui.widgets.FieldStateMapper

/**
 * Binds an activation code field and its error text inside an existing view; the views are looked
 * up once, at construction.
 */
class ActivationInputPane(private val context: Context, private var view: View)  {

    private val inputEditText: EditText = view.findViewById(ViewIds.activationInputPaneInput)
    private val errorText: TextView = view.findViewById(ViewIds.activationInputPaneError)

    fun bindCardData(baseData: CardData) {
        val data = baseData as ActivationInputPaneData

        //make sure text isn't underlined
        inputEditText.paintFlags = 0

        //set the hint and current text
        inputEditText.hint = data.hint
        // setText runs before the watcher is added, so loading the initial code does not fire the
        // data callbacks.
        inputEditText.setText(data.code)

        //set the text watcher for after the data has changed
        inputEditText.addTextChangedListener(ActivationInputTextWatcher(data))

        //Handle the setting/unsetting of the edittext state when in focus
        inputEditText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            inputEditText.background =
                context.resources.getDrawable(FieldStateMapper().resolveValidationState(hasFocus, data.error), null)
            inputEditText.hint =
                FieldStateMapper().resolveHint(hasFocus, data.hint)
        }

        //show the error background when there is an error
        if (data.error.isNotEmpty()) {
            inputEditText.background = context.resources.getDrawable(ResourceIdsE.stateError, null)
        }

        //set the error text
        errorText.text = data.error

        //set the pane's tag
        view.tag = CardType.ACTIVATION_INPUT_PANE
    }

    private class ActivationInputTextWatcher(private val data: ActivationInputPaneData): TextWatcher {
        override fun afterTextChanged(s: Editable) { //pass through
            data.afterTextChangedCallback(s)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { //pass through
            data.beforeTextChangedCallback(s, start, count, after)
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { //pass through
            data.onTextChangedCallback(s, start, before, count)
        }
    }
}
