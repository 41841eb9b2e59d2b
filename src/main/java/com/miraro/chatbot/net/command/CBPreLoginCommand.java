/*
 * Handles the reply to a "preLogin" request and pushes its contents into the chat screens.
 * handleResponse reads the integer "re_type" and fetches the current chat activity and chat
 * fragment from ChatServiceActivity. Either of these may be null, and each is updated only when it
 * is present. For type 2 it clears the progress indicator and web view, hands the response to
 * VipChatResponse with false, then shows the conversation. For type 1 it hands the response over
 * with true and then replays each stored entry in "msgs" as client or server messages; any other
 * type is only logged.
 */
package com.miraro.chatbot.net.command;

import com.miraro.chatbot.ChatMainActivity;
import com.miraro.chatbot.ChatMainFragment;
import com.miraro.chatbot.core.mqtt.ResponseData;
import com.miraro.chatbot.net.AbstractMsgCommand;
import com.miraro.chatbot.utils.Log;
import com.miraro.chatbot.view.ChatServiceActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CBPreLoginCommand extends AbstractMsgCommand {
    /**
     * Keeps the request parameters and tags the command with the name "preLogin", both in fields
     * inherited from AbstractMsgCommand.
     */
    public CBPreLoginCommand(Map<String, Object> param) {
        this.param = param;
        this.commandName = "preLogin";
    }

    @Override // com.miraro.chatbot.net.AbstractMsgCommand
    public void handleResponse(ResponseData params) {
        int type = params.getInt("re_type");
        ChatMainActivity chatActivity = ChatServiceActivity.getChatActivity();
        ChatMainFragment chatFragment = ChatServiceActivity.getChatFragment();
        Log.o().out2("CBPreLoginCommand ，type=" + type);
        // For type 2, progress and web view are removed before VipChatResponse runs, and the
        // conversation is shown only after it, on both the activity and the fragment.
        if (type == 2) {
            if (chatActivity != null) {
                chatActivity.removeProgressMain();
            }
            if (chatActivity != null) {
                chatActivity.hideWebView();
            }
            if (chatFragment != null) {
                chatFragment.removeProgressMain();
            }
            if (chatFragment != null) {
                chatFragment.hideWebView();
            }
            VipChatResponse.getInstance().handlResponse(params, false);
            if (chatActivity != null) {
                chatActivity.showConversation();
            }
            if (chatFragment != null) {
                chatFragment.showConversation();
            }
        } else if (type == 1) {
            // Type 1 passes true instead and then rebuilds history from "msgs"; when that key is
            // absent, nothing beyond this call happens.
            VipChatResponse.getInstance().handlResponse(params, true);
            if (params.containsKey("msgs")) {
                List<ResponseData> msgArr = params.getJsonArray("msgs");
                int i = 0;
                // Each entry can yield up to two messages in order: the question as a client
                // message first, then the reply as a server message. Null entries are skipped.
                while (i < msgArr.size()) {
                    ResponseData msgData = msgArr.get(i);
                    if (msgData != null) {
                        // An empty question produces no client message. imgFlag is forwarded as
                        // "1" whenever the key exists, whatever its value.
                        if (msgData.containsKey("question") && !msgData.getUtfString("question").equals("")) {
                            String content = msgData.getUtfString("question");
                            Map<String, String> contentMap = new HashMap<>();
                            contentMap.put("msg", content);
                            if (msgData.containsKey("imgFlag")) {
                                contentMap.put("imgFlag", "1");
                            }
                            if (chatActivity != null) {
                                chatActivity.refreshMsgListFromClient(contentMap);
                            }
                            if (chatFragment != null) {
                                chatFragment.refreshMsgListFromClient(contentMap);
                            }
                        }
                        if (msgData.containsKey("msg") && !msgData.getUtfString("msg").equals("")) {
                            String content2 = msgData.getUtfString("msg");
                            // timeMillis is later written into the map as a decimal string under
                            // "timeStamp".
                            Long timeStamp = msgData.getLong("timeMillis");
                            // "0": no rating, "1": faq not rated yet, "2": liked, "3": disliked
                            String commentStatus = "0";
                            // Rating comes from alicekm. With type "faq", isLike "1" gives "2",
                            // "2" gives "3", and any other or missing isLike gives "1". Any other
                            // type gives "0", and an alicekm with no type keeps the default "0".
                            if (msgData.containsKey("alicekm")) {
                                ResponseData commentData = msgData.getJsonObject("alicekm");
                                if (commentData.containsKey("type")) {
                                    if (commentData.getUtfString("type").equals("faq")) {
                                        if (commentData.containsKey("isLike")) {
                                            String isLike = commentData.getUtfString("isLike");
                                            if (isLike.equals("1")) {
                                                commentStatus = "2";
                                            } else if (isLike.equals("2")) {
                                                commentStatus = "3";
                                            } else {
                                                commentStatus = "1";
                                            }
                                        } else {
                                            commentStatus = "1";
                                        }
                                    } else {
                                        commentStatus = "0";
                                    }
                                }
                            }
                            // Link fields default to empty strings so the map carries every key
                            // even when url or url2 is absent.
                            String urlTitle = "";
                            String urlContent = "";
                            String url2Title = "";
                            String url2Content = "";
                            String url2Type = "";
                            String url2Id = "";
                            ResponseData urlData = msgData.getJsonObject("url");
                            if (urlData != null) {
                                urlTitle = urlData.getUtfString("title");
                                urlContent = urlData.getUtfString("content");
                            }
                            ResponseData url2Data = msgData.getJsonObject("url2");
                            if (url2Data != null) {
                                url2Title = url2Data.getUtfString("title");
                                url2Content = url2Data.getUtfString("content");
                                url2Type = url2Data.getUtfString("type");
                                url2Id = url2Data.getUtfString("id");
                            }
                            // Action and reply texts are joined with "|" in matching order. For
                            // example, [{action:a,reply:x},{action:b,reply:y}] gives "a|b" and
                            // "x|y". The separator follows the index rather than how many entries
                            // were appended, so [a, null] gives "a|".
                            StringBuilder actionStrBuilder = new StringBuilder();
                            StringBuilder replyStrBuilder = new StringBuilder();
                            List<ResponseData> actionArr = msgData.getJsonArray("actions");
                            if (actionArr != null) {
                                for (int j = 0; j < actionArr.size(); j++) {
                                    ResponseData actionData = actionArr.get(j);
                                    if (actionData != null) {
                                        actionStrBuilder.append(actionData.getUtfString("action"));
                                        if (j != actionArr.size() - 1) {
                                            actionStrBuilder.append("|");
                                        }
                                        replyStrBuilder.append(actionData.getUtfString("reply"));
                                        if (j != actionArr.size() - 1) {
                                            replyStrBuilder.append("|");
                                        }
                                    }
                                }
                            }
                            String actionStr = actionStrBuilder.toString();
                            String replyStr = replyStrBuilder.toString();
                            // These eleven string keys are what refreshMsgListFromServr receives;
                            // the activity and the fragment both get this same map instance.
                            Map<String, String> contentMap2 = new HashMap<>();
                            contentMap2.put("timeStamp", Long.toString(timeStamp.longValue()));
                            contentMap2.put("msg", content2);
                            contentMap2.put("commentStatus", commentStatus);
                            contentMap2.put("urlTitle", urlTitle);
                            contentMap2.put("urlContent", urlContent);
                            contentMap2.put("url2Title", url2Title);
                            contentMap2.put("url2Content", url2Content);
                            contentMap2.put("url2Type", url2Type);
                            contentMap2.put("url2Id", url2Id);
                            contentMap2.put("actionStr", actionStr);
                            contentMap2.put("replyStr", replyStr);
                            if (chatActivity != null) {
                                chatActivity.refreshMsgListFromServr(contentMap2);
                            }
                            if (chatFragment != null) {
                                chatFragment.refreshMsgListFromServr(contentMap2);
                            }
                        }
                    }
                    i++;
                }
            }
        }
    }
}
