-- 省市区数据库（asset "address"，Volley.openAddressDB 复制后由 db/ProvinceCityAreaDao 读取）
-- arealevel：1 省份，2 城市，3 区县；省份的 parentno 为 0。编号为行政区划代码。
-- 生成：见 src/main/assets-src/README
CREATE TABLE android_metadata (locale TEXT DEFAULT 'zh_CN');
INSERT INTO android_metadata VALUES ('zh_CN');
CREATE TABLE t_prov_city_area (areano INTEGER PRIMARY KEY, areaname TEXT NOT NULL, parentno INTEGER NOT NULL, arealevel INTEGER NOT NULL);
CREATE INDEX idx_prov_city_area_parent ON t_prov_city_area (parentno);
INSERT INTO t_prov_city_area VALUES (110000, '北京市', 0, 1);
INSERT INTO t_prov_city_area VALUES (110100, '北京市', 110000, 2);
INSERT INTO t_prov_city_area VALUES (110101, '东城区', 110100, 3);
INSERT INTO t_prov_city_area VALUES (110102, '西城区', 110100, 3);
INSERT INTO t_prov_city_area VALUES (110105, '朝阳区', 110100, 3);
INSERT INTO t_prov_city_area VALUES (110108, '海淀区', 110100, 3);
INSERT INTO t_prov_city_area VALUES (310000, '上海市', 0, 1);
INSERT INTO t_prov_city_area VALUES (310100, '上海市', 310000, 2);
INSERT INTO t_prov_city_area VALUES (310101, '黄浦区', 310100, 3);
INSERT INTO t_prov_city_area VALUES (310104, '徐汇区', 310100, 3);
INSERT INTO t_prov_city_area VALUES (310115, '浦东新区', 310100, 3);
INSERT INTO t_prov_city_area VALUES (330000, '浙江省', 0, 1);
INSERT INTO t_prov_city_area VALUES (330100, '杭州市', 330000, 2);
INSERT INTO t_prov_city_area VALUES (330102, '上城区', 330100, 3);
INSERT INTO t_prov_city_area VALUES (330106, '西湖区', 330100, 3);
INSERT INTO t_prov_city_area VALUES (330200, '宁波市', 330000, 2);
INSERT INTO t_prov_city_area VALUES (330203, '海曙区', 330200, 3);
INSERT INTO t_prov_city_area VALUES (330212, '鄞州区', 330200, 3);
INSERT INTO t_prov_city_area VALUES (440000, '广东省', 0, 1);
INSERT INTO t_prov_city_area VALUES (440100, '广州市', 440000, 2);
INSERT INTO t_prov_city_area VALUES (440103, '荔湾区', 440100, 3);
INSERT INTO t_prov_city_area VALUES (440104, '越秀区', 440100, 3);
INSERT INTO t_prov_city_area VALUES (440106, '天河区', 440100, 3);
INSERT INTO t_prov_city_area VALUES (440300, '深圳市', 440000, 2);
INSERT INTO t_prov_city_area VALUES (440303, '罗湖区', 440300, 3);
INSERT INTO t_prov_city_area VALUES (440304, '福田区', 440300, 3);
INSERT INTO t_prov_city_area VALUES (440305, '南山区', 440300, 3);
INSERT INTO t_prov_city_area VALUES (510000, '四川省', 0, 1);
INSERT INTO t_prov_city_area VALUES (510100, '成都市', 510000, 2);
INSERT INTO t_prov_city_area VALUES (510104, '锦江区', 510100, 3);
INSERT INTO t_prov_city_area VALUES (510107, '武侯区', 510100, 3);
