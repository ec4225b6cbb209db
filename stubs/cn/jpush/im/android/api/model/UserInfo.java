// Stand-in for the JMessage IM SDK (cn.jpush.im.android.api.model.UserInfo): an IM account, known
// by its user name, with the profile the app keeps in step with its own (nickname, address,
// birthday, gender) and its avatar.
package cn.jpush.im.android.api.model;

import java.io.File;

public class UserInfo {

    public enum Gender {
        unknown, male, female;

        /** 0 unknown, 1 male, 2 female (the app's own sex codes); anything else is unknown. */
        public static Gender get(int value) {
            return value >= 0 && value < values().length ? values()[value] : unknown;
        }
    }

    /** Which part of the profile JMessageClient.updateMyInfo saves. */
    public enum Field {
        all
    }

    final String userName;
    String nickname;
    String address;
    long birthday;
    Gender gender = Gender.unknown;
    File avatar;

    UserInfo(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }
}
