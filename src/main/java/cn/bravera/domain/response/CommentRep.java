/*
 * Review list reply: total Count, per-type counts in TypeCount, and the Comment entries.
 */
package cn.bravera.domain.response;

import cn.bravera.domain.Comment;

public class CommentRep {
    public String Count;
    public TypeCountOb TypeCount;
    public Comment[] List;

    public class TypeCountOb {
        public String H;
        public String Z;
        public String C;
        public String T;
    }

}
