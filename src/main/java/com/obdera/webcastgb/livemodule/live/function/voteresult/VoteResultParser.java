/*
 * Turns a vote-result JSON object into a VoteResult. It reads the type and count, turns the
 * correct option indices into labels from LiveConstants.OPTIONS, deserializes each statistics
 * entry with Gson, and fills in the answer count and vote id. Null input returns null. A
 * JSONException from a required field is caught, so a partly filled VoteResult can be returned
 * rather than null.
 */
package com.obdera.webcastgb.livemodule.live.function.voteresult;

import android.text.TextUtils;

import com.obdera.framework.json.GsonHelper;
import com.obdera.frame.log.Logger;
import com.obdera.webcastgb.livemodule.constants.LiveConstants;
import com.obdera.webcastgb.livemodule.popup.vote.bean.VoteResult;
import com.obdera.webcastgb.livemodule.popup.vote.bean.VoteSingleStatistics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteResultParser {

    public static VoteResult parse(JSONObject originData) {
        if (originData == null) {
            return null;
        }

        Logger.log("CCLive", originData.toString());

        VoteResult voteResult = new VoteResult();

        try {
            ArrayList<VoteSingleStatistics> voteStatics = new ArrayList<>();
            // getInt throws if the key is missing, which skips every remaining step to the outer
            // catch.
            int type = originData.getInt("voteType");
            voteResult.setVoteType(type);
            voteResult.setVoteCount(originData.getInt("voteCount"));

            int voteCount = 0;

            // Type 1 sends correctOption as an array; the other types send one int, where a
            // negative value means no correct option.
            if (type == 1) {
                String correctOption = originData.getJSONArray("correctOption").toString();
                // Strips the brackets from the array's JSON text: [0,2] becomes "0,2" and splits
                // into "0" and "2". An empty array becomes a single empty string, which
                // buildCorrectOptions skips.
                correctOption = correctOption.substring(1, correctOption.length() - 1);
                voteResult.setCorrectOption(buildCorrectOptions(correctOption.split(",")));
            } else {
                int option = originData.getInt("correctOption");
                if (option >= 0) {
                    voteResult.setCorrectOption(buildCorrectOptions(new String[]{String.valueOf(option)}));
                } else {
                    voteResult.setCorrectOption(buildCorrectOptions(new String[0]));
                }
            }

            // Read under the key as spelled. Entries that Gson cannot map are printed and dropped,
            // and the rest keep their order.
            JSONArray arr = originData.getJSONArray("statisics");
            for (int i = 0; i < arr.length(); i++) {
                VoteSingleStatistics voteStatic = null;
                try {
                    voteStatic = GsonHelper.getInstance().fromJson(VoteSingleStatistics.class, arr.getJSONObject(i).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (voteStatic != null) {
                    voteStatics.add(voteStatic);
                }
            }

            voteResult.setStatistics(voteStatics);

            // A supplied answerCount wins; otherwise the per-option counts are summed, e.g. counts
            // 3 and 5 give 8.
            if (originData.has("answerCount")) {
                voteCount = originData.getInt("answerCount");
            } else {
                for (VoteSingleStatistics statistic : voteStatics) {
                    voteCount += statistic.getCount();
                }
            }

            voteResult.setAnswerCount(voteCount);

            // voteId is optional and defaults to an empty string; a failure reading it does not
            // stop the parse.
            String voteId = "";
            try {
                if (originData.has("voteId")) {
                    voteId = originData.getString("voteId");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            voteResult.setVoteId(voteId);

            Logger.log("CCLive", "change to VoteResult: " + voteResult.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return voteResult;
    }

    /**
     * Maps each numeric string to its label in LiveConstants.OPTIONS and joins the labels without
     * separators, e.g. {"0","2"} gives OPTIONS[0] followed by OPTIONS[2]. Null input yields an
     * empty string.
     */
    private static String buildCorrectOptions(String[] chars) {
        StringBuilder sb = new StringBuilder();
        if (chars != null) {
            for (int i = 0; i < chars.length; i++) {
                // Stays -1 when the entry is empty or not a number, so the range check below drops
                // it.
                int index = -1;
                try {
                    index = TextUtils.isEmpty(chars[i]) ? -1 : Integer.parseInt(chars[i]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Indices outside OPTIONS are dropped rather than throwing.
                if (index >= 0 && index < LiveConstants.OPTIONS.length) {
                    sb.append(LiveConstants.OPTIONS[index]);
                }
            }
        }
        return sb.toString();
    }

}
