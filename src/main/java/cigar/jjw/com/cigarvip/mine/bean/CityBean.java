package cigar.jjw.com.cigarvip.mine.bean;

/**
 * @className CityBean
 * @description 城市 (a row of assets/t_city.xls: id, name, province id)
 */

public class CityBean {
    private String cityId;
    private String cityName;
    private String provinceId;

    public CityBean(String cityId, String cityName, String provinceId) {
        this.cityId = cityId;
        this.cityName = cityName;
        this.provinceId = provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }
}
