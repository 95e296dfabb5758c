package com.sydato.survey.listener

import com.sydato.survey.model.question.Question

/**
 * Told of each answer given on a survey card, so the screen can store it in the question's view model.
 */
interface QuestionInteractionListener {

    /**
     * Reports which sub-question card is showing, by the parent's uuid and the card's position.
     */
    fun onChildQuestionViewed(uuid: String, position: Int)

    fun onQuestionCleared(uuid: String)

    /**
     * There are three answer forms: a selected position, free text, or the ids of the chosen
     * choices.
     */
    fun onQuestionInteraction(question: Question, position: Int)

    fun onQuestionInteraction(question: Question, answer: String)

    fun onQuestionInteraction(question: Question, choiceIds: List<Int>)
}
