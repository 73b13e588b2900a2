// Stand-in for the Sohu Changyan comments SDK (not served by any registry): a small comment
// service kept in this process. Topics by key, comments with attachments and metadata, replies,
// hot list, praise counts, the signed-in user's comments and the replies to them, attachment
// upload (the file path is the URL). Sign-in (setAccountInfo) accepts the account. Data lives in
// memory, ids come from one counter, lists are newest first, and every answer is delivered on the
// main looper like the real asynchronous SDK.
package com.sohu.cyan.android.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.entity.Attachment;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.entity.Passport;
import com.sohu.cyan.android.sdk.entity.ReplyRcvComment;
import com.sohu.cyan.android.sdk.entity.ReplySendComment;
import com.sohu.cyan.android.sdk.entity.TopicCount;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.AttachementResp;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.sohu.cyan.android.sdk.http.response.CommentReplyResp;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.sohu.cyan.android.sdk.http.response.TopicsCountResp;
import com.sohu.cyan.android.sdk.http.response.UserCommentResp;
import com.sohu.cyan.android.sdk.http.response.UserReplyResp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class CyanSdk {

    public enum CommentActionType {
        DING
    }

    public static final int ERROR_PARAM = 1;
    public static final int ERROR_NOT_SIGNED_IN = 2;
    public static final int ERROR_NOT_FOUND = 3;

    private static CyanSdk instance;
    private static long lastId;
    private static final HashMap<String, Topic> topicsBySource = new HashMap<>();
    private static final HashMap<Long, Topic> topicsById = new HashMap<>();
    // every comment and reply of every topic, newest first
    private static final ArrayList<Record> records = new ArrayList<>();
    private static final HashMap<String, AccountInfo> accounts = new HashMap<>();

    private AccountInfo account;
    private String accessToken;

    private static class Topic {
        long id;
        String sourceId;
        String title;
        String url;
    }

    private static class Record {
        long id;
        Topic topic;
        Record parent;
        AccountInfo author;
        String content;
        String attachments;
        String metadata;
        long time;
        int support;
    }

    private CyanSdk() {
    }

    public static void register(Context context, String appId, String appKey, String redirectUrl, Config config)
            throws CyanException {
        if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
            throw new CyanException(ERROR_PARAM, "app id and app key are required");
        }
        synchronized (CyanSdk.class) {
            if (instance == null) {
                instance = new CyanSdk();
            }
        }
    }

    /** The instance made by register, or null before it. */
    public static CyanSdk getInstance(Context context) {
        return instance;
    }

    /** Turns the 8 hex digits of a masked emoji (UnicodeUtil.maskEmoji: two UTF-16 units) back into the character. */
    public static String convertString2Unicode(String hex) {
        return new String(new char[]{(char) Integer.parseInt(hex.substring(0, 4), 16), (char) Integer.parseInt(hex.substring(4), 16)});
    }

    public synchronized void setAccountInfo(AccountInfo info, CallBack callBack) {
        if (info.isv_refer_id == null || info.isv_refer_id.isEmpty()) {
            CyanException e = new CyanException(ERROR_PARAM, "isv_refer_id is required");
            post(() -> callBack.error(e));
            return;
        }
        AccountInfo known = accounts.get(info.isv_refer_id);
        if (known == null) {
            known = new AccountInfo();
            known.isv_refer_id = info.isv_refer_id;
            known.user_id = nextId();
            accounts.put(known.isv_refer_id, known);
        }
        // a new name or avatar shows on the account's earlier comments too
        known.nickname = emptyIfNull(info.nickname);
        known.img_url = emptyIfNull(info.img_url);
        account = known;
        accessToken = "token-" + known.user_id;
        post(callBack::success);
    }

    public synchronized AccountInfo getAccountInfo() {
        return account;
    }

    public synchronized String getAccessToken() {
        return accessToken;
    }

    /** Finds the topic by its source id, creating it on first load; answers its hot list and first page. */
    public synchronized void loadTopic(String topicSourceId, String topicUrl, String topicTitle, String topicCategoryId,
                                       int pageSize, int hotSize, String orderBy, String style, int depth, int subSize,
                                       CyanRequestListener<TopicLoadResp> listener) {
        Topic topic = topicsBySource.get(topicSourceId);
        if (topic == null) {
            topic = new Topic();
            topic.id = nextId();
            topic.sourceId = topicSourceId;
            topic.title = emptyIfNull(topicTitle);
            topic.url = emptyIfNull(topicUrl);
            topicsBySource.put(topic.sourceId, topic);
            topicsById.put(topic.id, topic);
        }
        List<Record> top = topLevel(topic);
        ArrayList<Record> hot = new ArrayList<>();
        for (Record r : top) {
            if (r.support > 0) {
                hot.add(r);
            }
        }
        // most praised first; the sort is stable, so equal counts stay newest first
        hot.sort((a, b) -> Integer.compare(b.support, a.support));
        TopicLoadResp resp = new TopicLoadResp();
        resp.topic_id = topic.id;
        resp.hots = toComments(page(hot, 1, hotSize), subSize);
        resp.comments = toComments(page(top, 1, pageSize), subSize);
        succeed(listener, resp);
    }

    /** One page (from 1) of the topic's top-level comments; cmt_sum counts all its comments and replies. */
    public synchronized void getTopicComments(long topicId, int pageSize, int pageNo, String orderBy, String style,
                                              int depth, int subSize, CyanRequestListener<TopicCommentsResp> listener) {
        Topic topic = topic(topicId);
        TopicCommentsResp resp = new TopicCommentsResp();
        resp.cmt_sum = all(topic).size();
        resp.comments = toComments(page(topLevel(topic), pageNo, pageSize), subSize);
        succeed(listener, resp);
    }

    /** Counts keyed by topic id; ids the service does not know are left out. */
    public synchronized void getCommentCount(String topicUrl, String topicSourceId, List<Long> topicIds,
                                             CyanRequestListener<TopicsCountResp> listener) {
        TopicsCountResp resp = new TopicsCountResp();
        for (Long id : topicIds) {
            Topic topic = topicsById.get(id);
            if (topic == null) {
                continue;
            }
            TopicCount count = new TopicCount();
            count.sid = topic.sourceId;
            HashSet<String> authors = new HashSet<>();
            for (Record r : all(topic)) {
                count.sum++;
                if (r.parent == null) {
                    count.comments++;
                }
                count.likes += r.support;
                authors.add(r.author.isv_refer_id);
            }
            count.parts = authors.size();
            resp.result.put(String.valueOf(id), count);
        }
        succeed(listener, resp);
    }

    /**
     * Posts a comment as the signed-in user; replyId 0 makes a top-level comment, otherwise a reply
     * to that comment of the same topic. A non-empty attachments text is kept as one attachment.
     */
    public synchronized void submitComment(long topicId, String content, long replyId, String attachments, int from,
                                           float score, String metadata, CyanRequestListener<SubmitResp> listener) {
        if (accessToken == null) {
            fail(listener, ERROR_NOT_SIGNED_IN, "not signed in");
            return;
        }
        Topic topic = topic(topicId);
        Record parent = null;
        if (replyId != 0) {
            parent = find(replyId);
            if (parent == null || parent.topic != topic) {
                fail(listener, ERROR_NOT_FOUND, "no comment " + replyId + " in topic " + topicId);
                return;
            }
        }
        Record r = new Record();
        r.id = nextId();
        r.topic = topic;
        r.parent = parent;
        r.author = account;
        r.content = emptyIfNull(content);
        r.attachments = emptyIfNull(attachments);
        r.metadata = emptyIfNull(metadata);
        r.time = System.currentTimeMillis();
        records.add(0, r);
        SubmitResp resp = new SubmitResp();
        resp.id = r.id;
        succeed(listener, resp);
    }

    /** One page (from 1) of the direct replies to a comment, newest first. */
    public synchronized void commentReplies(long topicId, long commentId, int pageSize, int pageNo, String style,
                                            CyanRequestListener<CommentReplyResp> listener) {
        Record parent = find(commentId);
        if (parent == null) {
            fail(listener, ERROR_NOT_FOUND, "no comment " + commentId);
            return;
        }
        CommentReplyResp resp = new CommentReplyResp();
        resp.comments = toComments(page(replies(parent), pageNo, pageSize), 0);
        succeed(listener, resp);
    }

    /** DING praises the comment once; the answer carries its new praise count. */
    public synchronized void commentAction(long topicId, long commentId, CommentActionType type,
                                           CyanRequestListener<CommentActionResp> listener) {
        Record r = find(commentId);
        if (r == null) {
            fail(listener, ERROR_NOT_FOUND, "no comment " + commentId);
            return;
        }
        r.support++;
        CommentActionResp resp = new CommentActionResp();
        resp.count = r.support;
        succeed(listener, resp);
    }

    /** One page (from 1) of the signed-in user's comments and replies over all topics. */
    public synchronized void getUserComments(int pageNo, int pageSize, CyanRequestListener<UserCommentResp> listener) {
        if (accessToken == null) {
            fail(listener, ERROR_NOT_SIGNED_IN, "not signed in");
            return;
        }
        ArrayList<Record> mine = new ArrayList<>();
        for (Record r : records) {
            if (r.author == account) {
                mine.add(r);
            }
        }
        UserCommentResp resp = new UserCommentResp();
        resp.total_number = mine.size();
        for (Record r : page(mine, pageNo, pageSize)) {
            ReplySendComment c = new ReplySendComment();
            fill(c, r);
            resp.comments.add(c);
        }
        succeed(listener, resp);
    }

    /** One page (from 1) of the replies made to the signed-in user's comments. */
    public synchronized void getUserNewReply(int pageNo, int pageSize, CyanRequestListener<UserReplyResp> listener) {
        if (accessToken == null) {
            fail(listener, ERROR_NOT_SIGNED_IN, "not signed in");
            return;
        }
        ArrayList<Record> received = new ArrayList<>();
        for (Record r : records) {
            if (r.parent != null && r.parent.author == account) {
                received.add(r);
            }
        }
        UserReplyResp resp = new UserReplyResp();
        resp.total_num = received.size();
        for (Record r : page(received, pageNo, pageSize)) {
            ReplyRcvComment c = new ReplyRcvComment();
            fill(c, r);
            c.replied_content = r.parent.content;
            resp.replies.add(c);
        }
        succeed(listener, resp);
    }

    /** Keeps the file where it is: its absolute path is the attachment URL. */
    public void attachUpload(File file, CyanRequestListener<AttachementResp> listener) {
        if (!file.isFile()) {
            fail(listener, ERROR_NOT_FOUND, "no file " + file.getPath());
            return;
        }
        AttachementResp resp = new AttachementResp();
        resp.url = file.getAbsolutePath();
        succeed(listener, resp);
    }

    private static long nextId() {
        return ++lastId;
    }

    private static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    // A topic id the service does not know (kept by the app from an earlier run) starts empty.
    private static Topic topic(long id) {
        Topic topic = topicsById.get(id);
        if (topic == null) {
            topic = new Topic();
            topic.id = id;
            topic.sourceId = "";
            topic.title = "";
            topic.url = "";
            topicsById.put(id, topic);
            lastId = Math.max(lastId, id);
        }
        return topic;
    }

    private static Record find(long commentId) {
        for (Record r : records) {
            if (r.id == commentId) {
                return r;
            }
        }
        return null;
    }

    private static List<Record> all(Topic topic) {
        ArrayList<Record> list = new ArrayList<>();
        for (Record r : records) {
            if (r.topic == topic) {
                list.add(r);
            }
        }
        return list;
    }

    private static List<Record> topLevel(Topic topic) {
        ArrayList<Record> list = new ArrayList<>();
        for (Record r : records) {
            if (r.topic == topic && r.parent == null) {
                list.add(r);
            }
        }
        return list;
    }

    private static List<Record> replies(Record parent) {
        ArrayList<Record> list = new ArrayList<>();
        for (Record r : records) {
            if (r.parent == parent) {
                list.add(r);
            }
        }
        return list;
    }

    private static <T> List<T> page(List<T> list, int pageNo, int pageSize) {
        int from = Math.min(list.size(), (Math.max(pageNo, 1) - 1) * pageSize);
        return list.subList(from, Math.min(list.size(), from + pageSize));
    }

    private static Passport passport(AccountInfo author) {
        Passport p = new Passport();
        p.isv_refer_id = author.isv_refer_id;
        p.nickname = author.nickname;
        p.img_url = author.img_url;
        return p;
    }

    private static ArrayList<Attachment> attachments(Record r) {
        ArrayList<Attachment> list = new ArrayList<>();
        if (!r.attachments.isEmpty()) {
            Attachment a = new Attachment();
            a.url = r.attachments;
            list.add(a);
        }
        return list;
    }

    // subSize = how many of the newest direct replies ride along in comments
    private static ArrayList<Comment> toComments(List<Record> list, int subSize) {
        ArrayList<Comment> comments = new ArrayList<>();
        for (Record r : list) {
            Comment c = new Comment();
            c.comment_id = r.id;
            c.content = r.content;
            c.create_time = r.time;
            c.support_count = r.support;
            c.metadata = r.metadata;
            c.passport = passport(r.author);
            c.attachments = attachments(r);
            List<Record> replies = replies(r);
            c.reply_count = replies.size();
            c.comments = toComments(page(replies, 1, subSize), 0);
            comments.add(c);
        }
        return comments;
    }

    private static void fill(ReplySendComment c, Record r) {
        c.comment_id = r.id;
        c.content = r.content;
        c.create_time = r.time;
        c.passport = passport(r.author);
        c.attachments = attachments(r);
        c.topic_source_id = r.topic.sourceId;
        c.topic_title = r.topic.title;
        c.topic_url = r.topic.url;
    }

    private static <T> void succeed(CyanRequestListener<T> listener, T resp) {
        post(() -> listener.onRequestSucceeded(resp));
    }

    private static void fail(CyanRequestListener<?> listener, int code, String msg) {
        CyanException e = new CyanException(code, msg);
        post(() -> listener.onRequestFailed(e));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
