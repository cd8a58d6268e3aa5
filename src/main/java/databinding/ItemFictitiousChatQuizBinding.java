package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import io.ion.app.R;

/** Views of the quiz card (layout item_fictitious_chat_quiz): its question and its answers. */
public final class ItemFictitiousChatQuizBinding implements ViewBinding {

    private final View root;
    public final EditText quizQuestionEditView;
    public final RecyclerView answersRecyclerView;

    public ItemFictitiousChatQuizBinding(View root, EditText quizQuestionEditView,
            RecyclerView answersRecyclerView) {
        this.root = root;
        this.quizQuestionEditView = quizQuestionEditView;
        this.answersRecyclerView = answersRecyclerView;
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static ItemFictitiousChatQuizBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View view = inflater.inflate(R.layout.item_fictitious_chat_quiz, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return new ItemFictitiousChatQuizBinding(view, view.findViewById(R.id.quizQuestionEditView),
                view.findViewById(R.id.answersRecyclerView));
    }
}
