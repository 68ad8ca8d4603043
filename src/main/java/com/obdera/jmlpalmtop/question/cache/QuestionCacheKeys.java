/*
 * Holds the AppSettings key the question fetchers write their converted lists to.
 */
package com.obdera.jmlpalmtop.question.cache;

public class QuestionCacheKeys {

    public static String listCacheKey = "StuCommonQuestionList";

}
