package com.sydato.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sydato.survey.model.LocalizedText;
import com.sydato.survey.model.SurveyItemViewModel;
import com.sydato.survey.model.UserAnswer;
import com.sydato.survey.model.question.GridQuestion;
import com.sydato.survey.model.question.MultipleChoiceListQuestion;
import com.sydato.survey.model.question.Question;
import com.sydato.survey.validator.FreeResponseValidator;
import com.sydato.survey.validator.GridValidator;
import com.sydato.survey.validator.MultipleSelectionValidator;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SurveyValidatorsTest {

    private static final LocalizedText TEXT = new LocalizedText(Collections.singletonMap("en", "Q"));

    private static UserAnswer text(String answer) {
        return new UserAnswer(answer, Collections.<Integer>emptyList());
    }

    private static UserAnswer choices(Integer... ids) {
        return new UserAnswer("", Arrays.asList(ids));
    }

    @Test
    public void freeResponseNeedsNonBlankText() {
        FreeResponseValidator validator = new FreeResponseValidator();
        assertFalse(validator.validateAnswer(null));
        assertFalse(validator.validateAnswer(text(" \n")));
        assertTrue(validator.validateAnswer(text("Great talk")));
    }

    @Test
    public void gridNeedsEverySubQuestionAnswered() {
        Question rows = new Question("row1", 1, TEXT, true);
        Question seats = new Question("row2", 2, TEXT, true);
        GridQuestion grid = new GridQuestion("grid", 1, TEXT, true, Arrays.asList(rows, seats));
        Map<String, SurveyItemViewModel> viewModels = new HashMap<>();
        viewModels.put("row1", new SurveyItemViewModel(rows, new FreeResponseValidator()));
        GridValidator validator = new GridValidator(grid, viewModels);

        viewModels.get("row1").setAnswer(text("yes"));
        assertFalse("a sub-question with no view model", validator.validateAnswer(text("ignored")));

        viewModels.put("row2", new SurveyItemViewModel(seats, new FreeResponseValidator()));
        assertFalse("a sub-question with no answer", validator.validateAnswer(null));

        viewModels.get("row2").setAnswer(text("no"));
        assertTrue(validator.validateAnswer(null));
    }

    @Test
    public void multipleSelectionCountsTheChoices() {
        List<int[]> rules = Arrays.asList(
                // numRequired, exact (0/1), selections, valid (0/1)
                new int[]{0, 0, 0, 1}, new int[]{0, 0, 3, 1},
                new int[]{2, 0, 1, 0}, new int[]{2, 0, 2, 1}, new int[]{2, 0, 3, 1},
                new int[]{2, 1, 1, 0}, new int[]{2, 1, 2, 1}, new int[]{2, 1, 3, 0});
        for (int[] rule : rules) {
            MultipleSelectionValidator validator = new MultipleSelectionValidator(
                    new MultipleChoiceListQuestion("q", 1, TEXT, true, rule[0], rule[1] == 1));
            Integer[] ids = new Integer[rule[2]];
            Arrays.fill(ids, 7);
            assertEquals(Arrays.toString(rule), rule[3] == 1, validator.validateAnswer(choices(ids)));
        }
        assertFalse(new MultipleSelectionValidator(
                new MultipleChoiceListQuestion("q", 1, TEXT, false, 0, false)).validateAnswer(null));
    }
}
