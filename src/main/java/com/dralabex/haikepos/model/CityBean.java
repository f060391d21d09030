/*
 * Carries a list of area entries on top of BaseModel. Each entry holds ids linking it to a parent
 * area, two kinds of codes, a name, a type, a sort order and coordinates. Several entry fields are
 * typed Object, so they accept any value, and readers must cast or test with instanceof before
 * use. An entry's toString returns its name alone, so code that prints entries or converts them
 * with String.valueOf shows just that name.
 */
package com.dralabex.haikepos.model;

import java.util.List;

public class CityBean extends BaseModel{

    /**
     * Stored as given by setData with no copy, and null until set.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int AreaId;
        /**
         * Each entry points to its parent only through this id; nothing here checks that a
         * matching AreaId exists in the same list.
         */
        private int ParentAreaId;
        private String NewAreaCode;
        private String NewParentAreaCode;
        private String AreaName;
        private int AreaType;
        /**
         * Remark, ZipCode, Population, Area and TelCode are typed Object, so any value can be
         * stored and nothing is converted on set or get.
         */
        private Object Remark;
        private int Sort;
        private Object ZipCode;
        /**
         * Coordinates default to 0.0 when never set, which looks the same as a real 0.0 value.
         */
        private double longitude;
        private double latitude;
        private Object Population;
        private Object Area;
        private Object TelCode;
        private String ImportCode;
        private int AreaCode;

        public int getAreaId() {
            return AreaId;
        }

        public void setAreaId(int AreaId) {
            this.AreaId = AreaId;
        }

        public int getParentAreaId() {
            return ParentAreaId;
        }

        public void setParentAreaId(int ParentAreaId) {
            this.ParentAreaId = ParentAreaId;
        }

        public String getNewAreaCode() {
            return NewAreaCode;
        }

        public void setNewAreaCode(String NewAreaCode) {
            this.NewAreaCode = NewAreaCode;
        }

        public String getNewParentAreaCode() {
            return NewParentAreaCode;
        }

        public void setNewParentAreaCode(String NewParentAreaCode) {
            this.NewParentAreaCode = NewParentAreaCode;
        }

        public String getAreaName() {
            return AreaName;
        }

        public void setAreaName(String AreaName) {
            this.AreaName = AreaName;
        }

        public int getAreaType() {
            return AreaType;
        }

        public void setAreaType(int AreaType) {
            this.AreaType = AreaType;
        }

        public Object getRemark() {
            return Remark;
        }

        public void setRemark(Object Remark) {
            this.Remark = Remark;
        }

        public int getSort() {
            return Sort;
        }

        public void setSort(int Sort) {
            this.Sort = Sort;
        }

        public Object getZipCode() {
            return ZipCode;
        }

        public void setZipCode(Object ZipCode) {
            this.ZipCode = ZipCode;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public Object getPopulation() {
            return Population;
        }

        public void setPopulation(Object Population) {
            this.Population = Population;
        }

        public Object getArea() {
            return Area;
        }

        public void setArea(Object Area) {
            this.Area = Area;
        }

        public Object getTelCode() {
            return TelCode;
        }

        public void setTelCode(Object TelCode) {
            this.TelCode = TelCode;
        }

        public String getImportCode() {
            return ImportCode;
        }

        public void setImportCode(String ImportCode) {
            this.ImportCode = ImportCode;
        }

        public int getAreaCode() {
            return AreaCode;
        }

        public void setAreaCode(int AreaCode) {
            this.AreaCode = AreaCode;
        }

        /**
         * Returns AreaName as is, so an unset name makes toString return null, and string
         * concatenation then shows the text null.
         */
        @Override
        public String toString() {
            return AreaName;
        }
    }
}
