package galvinex.quiz;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import data.QuizData;

import models.ErrorModel;

import repository.quiz.QuizRepository;

import galvinex.MainViewModel;

/**
 * Holds the home quiz. "No quiz" comes through getError(). setmRepository must run before
 * quizHome().
 */
public class QuizViewModel extends MainViewModel {

    private QuizRepository mRepository;
    MutableLiveData<QuizData> mQuiz;


    public void setmRepository(QuizRepository mRepository) {
        this.mRepository = mRepository;
    }

    /**
     * The first call creates the holder and starts loading. Later calls return the same LiveData.
     */
    public LiveData<QuizData> quizHome(){
        if(mQuiz == null){
            mQuiz = new MutableLiveData<>();
            loadQuiz();
        }
        return mQuiz;
    }

    private void loadQuiz() {

        mRepository.getQuizHome(new QuizRepository.AsyncResponse() {
            @Override
            public void onResponseSucces(QuizData quizData) {
                mQuiz.postValue(quizData);
            }

            @Override
            public void onResponseError(String message) {
                // The repository's "sem quiz" text, with error code 0.
                mError.postValue(new ErrorModel(0, message));
            }

            @Override
            public void onResponseMessage(String message) {

            }
        });

    }

}
