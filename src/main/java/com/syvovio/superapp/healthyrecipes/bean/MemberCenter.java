/*
 * Keeps shared state for a family-member health feature: a list of member detail records, the
 * currently selected symptoms, and symptom categories stored as maps. Callers get the single
 * instance from getInstance and then read or replace these lists. Member lookup, removal and
 * replacement all match records on getId with equals. Removing a member also empties the
 * selected-symptom list, and getHealthStatusText joins a symptom list into one display string.
 */
package com.syvovio.superapp.healthyrecipes.bean;

import com.elvalio.net.bean.HealthInfo;
import com.elvalio.net.bean.HealthRecipeDetailInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MemberCenter {
    private static MemberCenter instance;

    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static MemberCenter getInstance() {
        if (instance == null) {
            instance = new MemberCenter();
        }

        return instance;
    }

    /**
     * 家人信息列表
     */
    private List<HealthRecipeDetailInfo> totalMemberInfoList = new ArrayList<HealthRecipeDetailInfo>();

    /**
     * 家人信息列表
     *
     * @param totalMemberInfoList
     */
    public void setTotalMemberInfoList(List<HealthRecipeDetailInfo> totalMemberInfoList) {
        // The elements are copied into the existing list, so a list obtained earlier from
        // getTotalMemberInfoList sees the new contents, and the caller's list is not kept.
        this.totalMemberInfoList.clear();
        this.totalMemberInfoList.addAll(totalMemberInfoList);
    }

    /**
     * 家人信息列表
     *
     * @return
     */
    public List<HealthRecipeDetailInfo> getTotalMemberInfoList() {
        return totalMemberInfoList;
    }

    /**
     * 删除家人在这里
     *
     * @param memberId
     */
    public void removeMemberInfo(String memberId) {
        // Selected symptoms are cleared only when a member with this id was found and removed; an
        // unknown id changes nothing.
        if (getMemberInfoById(memberId) != null) {
            totalMemberInfoList.remove(getMemberInfoById(memberId));
            selectedhealthList.clear();
        }
    }

    /**
     * 选中状态的症状
     */
    private List<HealthInfo> selectedhealthList = new ArrayList<HealthInfo>();

    /**
     * 选中状态的症状
     *
     * @param selectedhealthList
     */
    public void setSelectedhealthList(List<HealthInfo> selectedhealthList) {
        this.selectedhealthList.clear();
        this.selectedhealthList.addAll(selectedhealthList);
    }

    /**
     * 选中状态的症状
     *
     * @return
     */
    public List<HealthInfo> getSelectedhealthList() {
        return selectedhealthList;
    }

    /**
     * Unlike the two lists above, the setter replaces this reference, so a list returned earlier
     * is not updated.
     */
    List<Map<String, Object>> totalSymptonList = new ArrayList<Map<String, Object>>();

    /**
     * 功能： 根据分类id获取症状名称列表
     *
     * @param categroyId
     * @return
     */
    public Object getSymptomNameList(String categroyId) {
        for (Map<String, Object> map : totalSymptonList) {
            // Every map must hold a non-null "categoryId" entry, or this line throws; the first
            // match's "symptomList" is returned as a plain Object for the caller to cast.
            if (map.get("categoryId").equals(categroyId)) {
                return map.get("symptomList");
            }
        }
        return null;
    }

    /**
     * 症状分类
     *
     * @param totalSymptonList
     */
    public void setTotalSymptonList(List<Map<String, Object>> totalSymptonList) {
        this.totalSymptonList = totalSymptonList;
    }

    /**
     * 症状分类
     *
     * @return
     */
    public List<Map<String, Object>> getTotalSymptonList() {
        return totalSymptonList;
    }

    /**
     * 根据memberId获取健康中心中对应的信息（family）
     *
     * @param memberId
     * @return
     */
    public HealthRecipeDetailInfo getMemberInfoById(String memberId) {
        for (HealthRecipeDetailInfo info : totalMemberInfoList) {
            // Every stored record needs a non-null id; this returns the first match, or null when
            // none matches.
            if (info.getId().equals(memberId)) {
                return info;
            }
        }
        return null;
    }

    /**
     * 针对某个人信息进行更新
     *
     * @param memberInfo
     */
    public void refreshOneMemberInfo(HealthRecipeDetailInfo memberInfo) {
        for (HealthRecipeDetailInfo info : totalMemberInfoList) {
            if (info.getId().equals(memberInfo.getId())) {
                // The updated record is moved to the end of the list. The break is needed because
                // changing the list inside a for-each would make the next iteration throw
                // ConcurrentModificationException.
                totalMemberInfoList.remove(info);
                totalMemberInfoList.add(memberInfo);
                break;
            }
        }
    }

    /**
     * 功能： 拼接健康分类中的显示状态文字
     *
     * @param selected
     * @return
     */
    public String getHealthStatusText(List<HealthInfo> selected) {
        String showStr = "";
        if (selected != null && !selected.isEmpty()) {
            // Each entry shows its symptom name, falling back to its name when that is null, and
            // entries are joined with "、". For example, A, B and C give "A、B、C", while a null or
            // empty list gives "".
            showStr = selected.get(0).getSymptomName() == null ? selected.get(0).getName() : selected.get(0).getSymptomName();
            for (int i = 1; i < selected.size(); i++) {
                showStr = showStr
                        + "、"
                        + (selected.get(i).getSymptomName() == null ? selected
                        .get(i).getName() : selected.get(i).getSymptomName());
            }
        }
        return showStr;
    }
}
