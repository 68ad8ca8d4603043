/*
 * Grades one answer. An exact string match earns the full score; anything else is marked wrong and
 * scored by partialScore. Scores are stored as text, e.g. 3.0f becomes "3.0".
 */
package com.obdera.jmlpalmtop.homework.score;

import com.obdera.jmlpalmtop.homework.entity.Question;
import com.obdera.jmlpalmtop.homework.entity.QuestionResult;

public class ScoreCalculator {
	public static QuestionResult grade(String doTime, String userAnswer,
			Question question) {
		QuestionResult qResult = new QuestionResult();
		// userAnswer must not be null for types 1 to 3, because partialScore calls equals on it.
		if (question.getAnswer().equals(userAnswer)) {
			qResult.setResult(QuestionResult.RESULT_CORRECT);
			qResult.setUserScore(question.getScore() + "");
		} else {
			qResult.setResult(QuestionResult.RESULT_WRONG);
			qResult.setUserScore(partialScore(question.getQuesTypeID(),
					question.getAnswer(), userAnswer, question.getScore(),
					question.getSplitScore()) + "");
		}
		return qResult;

	}

	// 计算单题的得分
	public static float partialScore(int type, String rightAnser,
			String yourAnser, float score, float splitScore) {

		if (type == 1 || type == 2) {

			if (yourAnser.equals(rightAnser)) {
				return score;
			}

			// A non-positive splitScore is returned as the score itself, so the result is 0 or
			// negative.
			if (splitScore <= 0) {
				return splitScore;
			}

			int counter_answered = 0;

			// 逐字统计作答选项在正确答案中出现的次数
			for (int i = 0; i < yourAnser.length(); i++) {
				String letter = yourAnser.substring(i, i + 1);
				for (int j = 0; j < rightAnser.length(); j++) {
					if (letter.equals(rightAnser.substring(j, j + 1))) {
						counter_answered = counter_answered + 1;
					}
				}
			}

			// Example: right answer "ABC", answer "AB", splitScore 1.5, score 4. The count of 2
			// equals the length of 2, so the result is 3.0. Answer "AD" counts only 1 and scores
			// 0. The result never exceeds score.
			if (counter_answered == yourAnser.length()) {
				float partial = counter_answered * splitScore;
				if (partial > score) {
					return score;
				}
				return partial;
			}

			return 0;

		} else if (type == 3) {

			if (yourAnser.equals(rightAnser)) {
				return score;
			}

			if (splitScore > 0) {
				return 0;
			}

			return splitScore;

		}

		return 0;

	}
}
