/*
 * Holds two expert-level records, one for rewarding and one for answering, each with the current
 * level, the top level, the count reached and a second count. The two inner classes share a layout
 * but not a type, so code that shows both must read each through its own getters.
 */
package cigar.jjw.com.cigarvip.homepage.bean;

/**
 * 打赏达人与知识达人的等级信息（user/getUserExpertLevelInfo 的 data）
 */
public class RewardLevelBean {
    private ExpertLevelInfo rewardExpert;
    private KnowledgeLevelInfo knowledgeExpert;

    public ExpertLevelInfo getRewardExpert() {
        return rewardExpert;
    }

    public KnowledgeLevelInfo getKnowledgeExpert() {
        return knowledgeExpert;
    }

    //打赏达人
    public static class ExpertLevelInfo {
        /**
         * Primitive ints in both classes: a missing key reads as 0, the same as a real level or
         * count of zero.
         */
        private int rewardLevel;
        private int maxLevel;
        private int rewardNum;
        private int nextNum;

        public int getRewardLevel() {
            return rewardLevel;
        }

        public int getMaxLevel() {
            return maxLevel;
        }

        public int getRewardNum() {
            return rewardNum;
        }

        public int getNextNum() {
            return nextNum;
        }
    }

    //知识达人
    public static class KnowledgeLevelInfo {
        private int answerLevel;
        private int maxLevel;
        private int answerNum;
        private int nextNum;

        public int getAnswerLevel() {
            return answerLevel;
        }

        public int getMaxLevel() {
            return maxLevel;
        }

        public int getAnswerNum() {
            return answerNum;
        }

        public int getNextNum() {
            return nextNum;
        }
    }
}
