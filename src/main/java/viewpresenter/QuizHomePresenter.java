/*
 * Fills a quiz card with one quiz's title, description, score and background, or with an
 * all-quizzes-answered message when no quiz is given, and swaps the card into the supplied
 * container. Each constructor stores its arguments and then calls initView. initView inflates
 * through the superclass, wraps the result in a ViewHolder, picks initValues or initNoQuiz
 * depending on whether dataModel is null, and replaces the container's children with the new view.
 * Pressing play starts QuizActivity for a result, with the quiz's details as extras, and fires an
 * AsyncOperation carrying the quiz id.
 */
package viewpresenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import data.QuizData;

import io.gremio.app.MainActivity;
import io.gremio.app.QuizActivity;
import io.gremio.app.R;

import java.util.Hashtable;

import utils.AsyncOperation;
import utils.UTILS;

public class QuizHomePresenter extends MainViewPresenter {

    ViewHolder mHolder;
    QuizData dataModel;

    /**
     * dataModel is assigned before initView runs because initView reads it to choose between the
     * filled and the empty state.
     */
    public QuizHomePresenter(Activity context, @LayoutRes int layoutID, ViewGroup viewGroup, QuizData data) {
        this.context = context;
        this.viewHolder = viewGroup;
        this.dataModel = data;
        initView(layoutID, this.viewHolder);
    }

    /**
     * Leaves dataModel null, so initView always takes the initNoQuiz path.
     */
    public QuizHomePresenter(Activity context, @LayoutRes int layoutID, ViewGroup viewHolder) {
        this.context = context;
        this.viewHolder = viewHolder;
        initView(layoutID, this.viewHolder);
    }

    @Override
    protected View initView(int layoutID, ViewGroup viewGroup) {
        View view = super.initView(layoutID, viewGroup);
        mHolder = new ViewHolder(view);
        if (dataModel != null) {
            this.initValues(dataModel);
        } else {
            this.initNoQuiz();
        }
        // Clearing the container first leaves it holding only this card, even when the presenter
        // is built over a container already in use.
        viewGroup.removeAllViews();
        viewGroup.addView(view);
        return view;
    }

    void initValues(QuizData data) {
        // Every lookup goes through mHolder.quiz, the view_quiz child, so the card's widgets must
        // sit inside that child; findViewById returns null otherwise.
        final TextView nome = mHolder.quiz.findViewById(R.id.txt_nome_quiz);
        final TextView description = mHolder.quiz.findViewById(R.id.txt_description_quiz);
        final TextView correct = mHolder.quiz.findViewById(R.id.txt_categoria_quiz);
        final LinearLayout actionView = mHolder.quiz.findViewById(R.id.view_action_quiz);
        final Button actionBtn = mHolder.quiz.findViewById(R.id.btn_quiz_play);

        final ImageView background = mHolder.quiz.findViewById(R.id.img_background);
        UTILS.getImageAt(context, data.getImg(), background);

        correct.setVisibility(View.VISIBLE);
        nome.setText(data.getTitulo());
        description.setText(data.getDescricao());
        // Only the part of getQuantidade before the first slash is kept: with 3 correct and a
        // quantity of "10/20", split gives "10" and the text reads "3/10". A quantity without a
        // slash is used whole.
        correct.setText(data.getCorretas() + "/" + data.getQuantidade().split("/")[0]);

        actionView.setVisibility(View.VISIBLE);
        // The listener captures data, so a click opens the quiz this card was filled with.
        // openQuiz runs before the AsyncOperation is started.
        actionBtn.setOnClickListener(view -> {
            openQuiz(data.getId(), data.getTitulo(), 0, data.getImg(), data.getQuantidade());
            AsyncOperation operation = new AsyncOperation(context, 6, 999, MainActivity.emptyAsync, 29, data.getId());
            operation.execute(new Hashtable[0]);
        });
    }

    /**
     * Only the title is set here, so the description and background keep whatever the layout
     * defines. The play button is hidden while its container stays visible.
     */
    void initNoQuiz() {
        final TextView nome = mHolder.quiz.findViewById(R.id.txt_nome_quiz);
        final TextView description = mHolder.quiz.findViewById(R.id.txt_description_quiz);
        final TextView correct = mHolder.quiz.findViewById(R.id.txt_categoria_quiz);
        final LinearLayout actionView = mHolder.quiz.findViewById(R.id.view_action_quiz);
        final Button actionBtn = mHolder.quiz.findViewById(R.id.btn_quiz_play);

        correct.setVisibility(View.VISIBLE);
        nome.setText(R.string.voce_respondeu_todos_os_quizzes);

        actionView.setVisibility(View.VISIBLE);
        actionBtn.setVisibility(View.GONE);
    }

    /**
     * initValues always passes 0 for color. Intent extras are read back by exact key, so the
     * receiving side must use the same spellings, including "tittle". Request code 1 routes the
     * result to the activity's onActivityResult.
     */
    private void openQuiz(int id, String tittle, int color, String background, String quant) {
        Intent game = new Intent(context, QuizActivity.class);
        game.putExtra("id", id);
        game.putExtra("tittle", tittle);
        game.putExtra("color", color);
        game.putExtra("img", background);
        game.putExtra("quant", quant);
        context.startActivityForResult(game, 1);
    }

    static class ViewHolder {

        View quiz;

        public ViewHolder(View view){
            quiz = view.findViewById(R.id.view_quiz);
        }
    }

}
