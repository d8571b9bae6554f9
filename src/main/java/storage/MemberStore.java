/*
 * Saves the list of login accounts as one encrypted JSON blob in private SharedPreferences, stored
 * under the MD5 of a fixed key. Every read reloads and decrypts the whole blob, and every change
 * rewrites it through writeMembers with a synchronous commit. The members field is only a scratch
 * list for upsertMember and removeMember; readers never use it. After an upsert, exactly one
 * member carries the last-login flag. A member counts as valid when it is type 1 and has a
 * non-empty name and password.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.yr.gamesdk.bean.Member;
import com.yr.gamesdk.bean.MemberModel;
import com.yr.gamesdk.utils.ContextUtil;
import com.yr.gamesdk.utils.Md5Util;
import com.yr.gamesdk.utils.Utility;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;

import crypto.StringCipher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MemberStore {
    /**
     * Type 1 is the only type the valid-member filters accept. A binding that ends up with a
     * password is forced to this type.
     */
    public static final int MEMBER_TYPE_1 = 1;
    public static final int MEMBER_TYPE_2 = 2;
    public static final int MEMBER_TYPE_3 = 3;
    private static final String MEMBERS_KEY = "jsonMembers";
    /**
     * Static and set once, from the application context, when the first instance is created.
     */
    private static SharedPreferences prefs;
    private static String PREFS_NAME = "ju_info";
    private static MemberStore instance = null;

    /**
     * Scratch list filled by upsertMember or removeMember just before it is serialized; it can be
     * stale or null between calls.
     */
    private List<Member> members;

    private MemberStore() {
        initPrefs(ContextUtil.getApplicationContext());
    }

    public static MemberStore getInstance() {
        if (instance == null) {
            synchronized(MemberStore.class) {
                if (instance == null) {
                    instance = new MemberStore();
                }
            }
        }
        return instance;
    }

    private void initPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    public void addMember(String userName, String password){
        addOrUpdateMember(userName,password, MEMBER_TYPE_1, false);
    }

    /**
     * Upserts, then serializes the whole list, so each call rewrites every stored member.
     */
    public void addOrUpdateMember(String userName, String password, int memberType, boolean isOtherUserBinding){
        upsertMember(userName,password, memberType, isOtherUserBinding);
        MemberModel memberModel = new MemberModel();
        memberModel.setMemberList(members);
        String membersJson = JSON.toJSONString(memberModel);
        writeMembers(membersJson);
    }

    /**
     * Returns null, not an empty list, when nothing is stored, decryption yields empty, or the
     * list is empty, so callers must check for null.
     */
    public List<Member> loadMembers() {
        List<Member> members = null;
        String membersJson = readMembers();

        if (!TextUtils.isEmpty(membersJson)){
            MemberModel memberModel = JSON.parseObject(membersJson, MemberModel.class);
            if (memberModel != null) {
                members = memberModel.getMemberList();
                if (members != null && members.size() > 0){
                    return members;
                }
            }
        }
        return null;
    }

    /**
     * Unlike loadMembers, returns an empty list when members exist but none qualify; null only
     * when nothing usable is stored. Example: stored [type 1 "a" with password, type 2 "b"] gives
     * ["a"].
     */
    public List<Member> loadValidMembers(){
        List<Member> members = null;
        String membersJson = readMembers();
        if (!TextUtils.isEmpty(membersJson)){
            MemberModel memberModel = JSON.parseObject(membersJson, MemberModel.class);
            if (memberModel != null) {
                members = memberModel.getMemberList();
                List<Member> validMembers =new ArrayList<Member>();
                if (members != null && members.size() > 0){
                    for(int index = 0 ; index < members.size(); index++){
                        Member m = members.get(index);
                        if( (m.getUserType() == MEMBER_TYPE_1) &&  !Utility.isNullOrEmpty(m.getUserName()) &&  !Utility.isNullOrEmpty(m.getUserPassword() )){ validMembers.add(m);}
                    }
                    return  validMembers;
                }
            }
        }
        return null;
    }

/**
 * Clears every member's last-login flag, removes the entry with the same name (the last match if
 * names repeat) and appends a new entry flagged as last login. The most recent upsert therefore
 * ends up last. Example: [a, b] upsert a gives [b, a], with a flagged.
 */
private void upsertMember(String userName, String password, int memberType, boolean isOtherUserBinding){
        members = loadMembers();
        int removeUserIndex = -1;
        if (members != null){
            for(int i = 0 ; i < members.size(); i++){
                Member m = members.get(i);
                if (m.getUserName().equals(userName)) {
                    removeUserIndex = i;
                    // When binding, the existing stored password takes priority over the password
                    // passed in.
                    if (isOtherUserBinding){
                        password =    m.getUserPassword();
                    }
                }
                m.setLastLogin(false);
            }
            if (removeUserIndex >= 0) {
                members.remove(removeUserIndex);
            }
        }else {
            members = new ArrayList<Member>();
        }
        Member member = new Member();
        member.setUserName(userName);
        member.setUserPassword(password);
        // Because of the password swap above, binding an existing user who has a stored password
        // gives type 1 whatever memberType was passed. Example: binding "a" with stored password
        // and type 2 stores type 1.
        if (isOtherUserBinding && !TextUtils.isEmpty(password)){
            memberType =MEMBER_TYPE_1;
        }
        member.setUserType(memberType);
        member.setOtherUserBinding(isOtherUserBinding);
        member.setLastLogin(true);
        members.add(member);
    }

    /**
     * Matches on the exact user name, then rewrites the list as it stands after removal.
     */
    public void  removeMember(String userName){
        members = loadMembers();
        if ( members != null && members.size() >0){
            for(int index =0; index < members.size();index++){
                Member m =  members.get(index);
                if ( m.getUserName().equals(userName)){
                    SDKLoggerUtil.getLogger().e("remove user:"+m.getUserName());
                    members.remove(m);
                }
            }

        }
        MemberModel memberModel = new MemberModel();
        memberModel.setMemberList(members);
        String membersJson = JSON.toJSONString(memberModel);
        writeMembers(membersJson);

    }
    /**
     * Walks the list in stored order. A type-1 member missing its name or password is skipped even
     * if flagged; members of other types are returned when flagged, whatever their credentials.
     */
    public Member getLastLoginMember(){
        List<Member> members = loadMembers();
        if ( members != null && members.size() >0){
            for(Member m: members){
                if ( m.getUserType() == MEMBER_TYPE_1 )
                    if( Utility.isNullOrEmpty(m.getUserName()) || Utility.isNullOrEmpty(m.getUserPassword() )){
                        continue;
                    }
                if ( m.isLastLogin()){
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * Looks only among valid members, so a flagged type-2 member gives null here but not in
     * getLastLoginMember.
     */
    public Member getLastLoginValidMember(){
        List<Member> members = loadValidMembers();
        if ( members != null && members.size() >0){
            Iterator<Member> iterator = members.iterator();
            while (iterator.hasNext()){
                Member m = iterator.next();
                if ( m.isLastLogin() &&  !Utility.isNullOrEmpty(m.getUserName()) && !Utility.isNullOrEmpty(m.getUserPassword())){
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first exact name match as a freshly parsed object; changes to it are not stored
     * unless written through a save method.
     */
    public Member findMember(String userName){
        List<Member> members = loadMembers();
        if ( members != null && members.size() >0){
            for(int index =0; index < members.size();index++){
                Member m =  members.get(index);
                if ( m.getUserName().equals(userName)){
                    return m;
                }
            }

        }
        return null;
    }
    /**
     * Clears the flag on the found copy, removes stored entries with that name and appends the
     * copy, then rewrites. Afterwards no member is flagged and that member sits last.
     */
    public void  clearLastLogin(){
        Member m = getLastLoginMember();
        if ( m != null){
            m.setLastLogin(false);
        }else {
            SDKLoggerUtil.getLogger().e("not last login user");
            return;
        }
        List<Member> members = loadMembers();
        if ( members != null){
            for(int index =0; index < members.size();index++){
                if ( members.get(index).getUserName().equals(m.getUserName())){
                    members.remove(index);
                }
            }
            members.add(m);
            MemberModel memberModel = new MemberModel();
            memberModel.setMemberList(members);
            String membersJson = JSON.toJSONString(memberModel);
            writeMembers(membersJson);

        }else {
            SDKLoggerUtil.getLogger().e("not user ");
        }
    }

    /**
     * The blob is encrypted with StringCipher. commit writes synchronously, and its result is only
     * logged.
     */
    private void writeMembers(String membersJson){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Md5Util.md5(MEMBERS_KEY), StringCipher.getInstance().encrypt(membersJson));
        boolean ret = editor.commit();
        SDKLoggerUtil.getLogger().e("save user info commit status:"+ret);
    }

    /**
     * A missing key passes "" to decrypt; a null or empty result becomes "", which the loaders
     * treat as no members.
     */
    private String readMembers() {
        String encryptMembers = prefs.getString(Md5Util.md5(MEMBERS_KEY), "");
        String membersJson = StringCipher.getInstance().decrypt(encryptMembers);
        if (Utility.isNullOrEmpty(membersJson)) {
            membersJson = "";
        }
        return membersJson;
    }

}
