// Stand-in for the Sohu Changyan comments SDK (not served by any registry): an attachment of a comment (the attachment text given on submit).
package com.sohu.cyan.android.sdk.entity;

public class Attachment {
    public String url;
}
