-- 城市编号数据库（res/raw/city.db，db/CityDBHelper 复制为 city.db，DistanceActitity 按城市名查 city_id）
-- city_id 用于周边商户搜索的 city_id 参数；这里沿用行政区划代码。
-- 生成：见 src/main/assets-src/README
CREATE TABLE android_metadata (locale TEXT DEFAULT 'zh_CN');
INSERT INTO android_metadata VALUES ('zh_CN');
CREATE TABLE citys (city_id TEXT PRIMARY KEY, city_name TEXT NOT NULL);
INSERT INTO citys VALUES ('110100', '北京市');
INSERT INTO citys VALUES ('310100', '上海市');
INSERT INTO citys VALUES ('330100', '杭州市');
INSERT INTO citys VALUES ('330200', '宁波市');
INSERT INTO citys VALUES ('440100', '广州市');
INSERT INTO citys VALUES ('440300', '深圳市');
INSERT INTO citys VALUES ('510100', '成都市');
