/*
 * Holds a root view and a content view for two item layouts. One is a bare RecyclerView, where
 * root and content are the same view. The other is a question card, which also fills the mutable
 * answerView. Only root and content are final: answerView is set after construction by the
 * three-argument inflate, and every constructor leaves it null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import io.ion.app.R;

public final class RecyclerItemBinding implements ViewBinding {

    public final View root;
    public final View content;
    /**
     * Neither final nor set by any constructor, so it stays null unless the three-argument inflate
     * assigns it.
     */
    public EditText answerView;

    public RecyclerItemBinding(View root,
                               View content) {
        this.root = root;
        this.content = content;
    }

    public RecyclerItemBinding(ViewGroup parent,
                               View root,
                               View content) {
        this.root = root;
        this.content = content;
    }

    public RecyclerItemBinding(ConstraintLayout layout,
                               View root,
                               AppCompatImageView firstIcon,
                               AppCompatTextView firstLabel,
                               View content,
                               AppCompatImageView secondIcon,
                               AppCompatTextView secondLabel) {
        this.root = root;
        this.content = content;
    }

    /**
     * Never attaches the view to parent. The inflated root is cast to RecyclerView, which throws
     * ClassCastException for a root of any other type.
     */
    public static RecyclerItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(2131558541, parent, false);
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        RecyclerView recyclerView = (RecyclerView) view;
        // The same RecyclerView fills both root and content.
        return new RecyclerItemBinding(recyclerView, recyclerView);
    }

    /** The question card (layout bui_question_interaction_item): content is its question, answerView its answer. */
    public static RecyclerItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false lets parent supply layout params. The view is then added only when
        // attachToParent is true.
        View rootView = inflater.inflate(R.layout.bui_question_interaction_item, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        // content is the view found under questionContentView. If that id is absent it is null
        // rather than an error, and the same applies to answerView on the next line.
        RecyclerItemBinding binding = new RecyclerItemBinding(rootView, rootView.findViewById(R.id.questionContentView));
        binding.answerView = rootView.findViewById(R.id.questionAnswerView);
        return binding;
    }

    @Override
    public android.view.View getRoot() {
        return root;
    }
}
