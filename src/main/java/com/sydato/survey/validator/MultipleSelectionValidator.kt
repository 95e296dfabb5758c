package com.sydato.survey.validator

import com.sydato.survey.model.UserAnswer
import com.sydato.survey.model.question.MultipleChoiceListQuestion

class MultipleSelectionValidator(val question: MultipleChoiceListQuestion) : SurveyAnswerValidator() {
    override fun validateAnswer(answer: UserAnswer?): Boolean {
        return if (super.validateAnswer(answer)) {

            // Zero required with no exact flag accepts any count, including none; with the exact
            // flag, 3 required means exactly 3 selections.
            val selections = answer!!.multipleChoiceAnswerIds.count()

            // You don't have to have any selections
            (!question.requireExactNumOfAnswers && question.numRequiredAnswers == 0) ||

            // You have to have at least the specified number of selections
            (!question.requireExactNumOfAnswers && question.numRequiredAnswers > 0
                        && selections >= question.numRequiredAnswers) ||

            // You have to have exactly the specified number of selections
            (question.requireExactNumOfAnswers && selections == question.numRequiredAnswers)

        } else {
            false
        }
    }
}
