/*
 * A province from the asset table together with the cities attached to it. A new province starts
 * with an empty, mutable city list, which callers fill through getCityList or replace through
 * setCityList.
 */
package cigar.jjw.com.cigarvip.mine.bean;

import java.util.ArrayList;

/**
 * @className ProvinceBean
 * @description 省份 (a row of assets/t_province.xls: id, name) with its cities
 */

public class ProvinceBean {
    private String provinceId;
    private String provinceName;
    /**
     * Starts empty rather than null, so getCityList can be used at once after construction.
     */
    private ArrayList<CityBean> cityList = new ArrayList<CityBean>();

    public ProvinceBean(String provinceId, String provinceName) {
        this.provinceId = provinceId;
        this.provinceName = provinceName;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    /**
     * Returns the list itself, so adding to it changes this province.
     */
    public ArrayList<CityBean> getCityList() {
        return cityList;
    }

    /**
     * Replaces the list entirely. Passing null makes getCityList return null.
     */
    public void setCityList(ArrayList<CityBean> cityList) {
        this.cityList = cityList;
    }
}
