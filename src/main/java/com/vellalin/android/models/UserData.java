/*
 * Holds the signed-in user and company details from server JSON, stored in the ORMLite "users"
 * table keyed by UserGuid. The JSON constructor maps server keys onto fields, with fallbacks for
 * alternate key names. The helpers build a display name, a parsed colour int and a creator record
 * from the stored values. getUserId and getCompanyId return the string guid fields, not the
 * integer columns.
 */
package com.vellalin.android.models;

import android.graphics.Color;
import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "users")
public class UserData implements Serializable {

    @DatabaseField(dataType = DataType.INTEGER)
    private int companyId = -1;
    @DatabaseField(dataType = DataType.STRING)
    private String companyLogo;
    @DatabaseField(dataType = DataType.STRING)
    private String profileImage = "";
    @DatabaseField(dataType = DataType.STRING)
    private String firstName = "";
    @DatabaseField(dataType = DataType.STRING)
    private String userName = "";
    @DatabaseField(dataType = DataType.STRING)
    private String companyName = "";
    /**
     * Server token from the JSON "Token" key, persisted with the rest of the row.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String token = "";
    @DatabaseField(dataType = DataType.INTEGER)
    private int userId = 0;
    @DatabaseField(dataType = DataType.STRING)
    private String lastName = "";
    @DatabaseField(dataType = DataType.STRING)
    private String designation = "";
    /**
     * Default ARGB brand colour, kept when the JSON has no usable CompanyColor.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String companyColor = "#FFe36736";
    /**
     * Primary key, read and written through getUserId and setUserId.
     */
    @DatabaseField(dataType = DataType.STRING, id = true)
    private String UserGuid;
    /**
     * Company guid returned by getCompanyId; StatusData passes it to getAllJobStatus as the
     * company filter.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String CompanyGuid;

    public UserData() {
    }

    /**
     * UserName falls back to "name", and UserGuid to "guid", only when the first key is missing or
     * null. A missing or null key leaves the field default, such as "" for names or null for the
     * guids.
     */
    public UserData(JSONObject temp) {
        try {
            if (temp.has("ProfileImage") && !temp.isNull("ProfileImage"))
                setProfileImage(temp.getString("ProfileImage"));

            if (temp.has("FirstName") && !temp.isNull("FirstName"))
                setFirstName(temp.getString("FirstName"));

            if (temp.has("UserName") && !temp.isNull("UserName"))
                setUserName(temp.getString("UserName"));
            else if (temp.has("name") && !temp.isNull("name"))
                setUserName(temp.getString("name"));

            if (temp.has("CompanyName") && !temp.isNull("CompanyName"))
                setCompanyName(temp.getString("CompanyName"));

            if (temp.has("Token") && !temp.isNull("Token"))
                setToken(temp.getString("Token"));

            if (temp.has("LastName") && !temp.isNull("LastName"))
                setLastName(temp.getString("LastName"));

            if(temp.has("Designation") && !temp.isNull("Designation"))
                setDesignation(temp.getString("Designation"));

            if (temp.has("UserGuid") && !temp.isNull("UserGuid"))
                setUserId(temp.getString("UserGuid"));
            else if (temp.has("guid") && !temp.isNull("guid"))
                setUserId(temp.getString("guid"));

            if (temp.has("CompanyGuid") && !temp.isNull("CompanyGuid"))
                setCompanyId(temp.getString("CompanyGuid"));

            if (temp.has("CompanyLogoUrl") && !temp.isNull("CompanyLogoUrl"))
                setCompanyLogo(temp.getString("CompanyLogoUrl"));

            // The TextUtils check keeps an empty string out of companyColor, where
            // Color.parseColor would throw.
            if (temp.has("CompanyColor") && !temp.isNull("CompanyColor") &&
                    !TextUtils.isEmpty(temp.getString("CompanyColor")))
                setCompanyColor(temp.getString("CompanyColor"));

        } catch (JSONException e) {
            // A value of the wrong type stops parsing at that key, and the fields set before it
            // stay.
            e.printStackTrace();
        }
    }

    /**
     * A non-object element ends the loop, and the users parsed so far are returned.
     */
    public static ArrayList<UserData> buildDataListFromJSONArray(JSONArray jsonArray) {
        ArrayList<UserData> search_job_list_data = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++)
                search_job_list_data.add(new UserData(
                        jsonArray.getJSONObject(i)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return search_job_list_data;

    }

    /**
     * Copies the user guid, full name and profile image into a new CreatorData.
     */
    public CreatorData toCreator(){
        CreatorData creator = new CreatorData();
        creator.setId(getUserId());
        creator.setName(getFullName());
        creator.setAvatar(getProfileImage());
        return creator;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public String getCompanyColor() {
        return companyColor;
    }

    public void setCompanyColor(String companyColor) {
        this.companyColor = companyColor;
    }

    public String getUserId() {
        return UserGuid;
    }

    public void setUserId(String userId) {
        this.UserGuid = userId;
    }

    public String getCompanyId() {
        return CompanyGuid;
    }

    public void setCompanyId(String companyId) {
        this.CompanyGuid = companyId;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    /**
     * Always joins with one space, so firstName "Ann" with an empty lastName gives "Ann ".
     */
    public String getFullName() {
        return getFirstName() + " " + getLastName();
    }

    /**
     * Color.parseColor accepts #RRGGBB or #AARRGGBB and throws IllegalArgumentException on
     * anything else; the default "#FFe36736" is fully opaque.
     */
    public int getCompanyColorValue() {
        return Color.parseColor(getCompanyColor());
    }
}
