DROP TABLE IF EXISTS country;
CREATE TABLE country (ID INTEGER PRIMARY KEY, Name TEXT);
DROP TABLE IF EXISTS province;
CREATE TABLE province (ID INTEGER PRIMARY KEY, Name TEXT, CountryID INTEGER);
DROP TABLE IF EXISTS city;
CREATE TABLE city (ID INTEGER PRIMARY KEY, Name TEXT, ProvinceID INTEGER);
INSERT INTO country (ID, Name) VALUES (0, '中国'), (1, '俄罗斯'), (2, '印度尼西亚');
INSERT INTO province (ID, Name, CountryID) VALUES
(0, '北京', 0), (1, '上海', 0), (2, '广东', 0),
(3, '莫斯科', 1), (4, '圣彼得堡', 1),
(5, '雅加达', 2), (6, '巴厘', 2);
INSERT INTO city (ID, Name, ProvinceID) VALUES
(0, '东城区', 0), (1, '西城区', 0), (2, '朝阳区', 0), (3, '海淀区', 0),
(4, '黄浦区', 1), (5, '浦东新区', 1),
(6, '广州', 2), (7, '深圳', 2),
(8, '莫斯科', 3), (9, '圣彼得堡', 4),
(10, '雅加达', 5), (11, '登巴萨', 6);
DROP TABLE IF EXISTS country_en;
CREATE TABLE country_en (ID INTEGER PRIMARY KEY, Name TEXT);
DROP TABLE IF EXISTS province_en;
CREATE TABLE province_en (ID INTEGER PRIMARY KEY, Name TEXT, CountryID INTEGER);
DROP TABLE IF EXISTS city_en;
CREATE TABLE city_en (ID INTEGER PRIMARY KEY, Name TEXT, ProvinceID INTEGER);
INSERT INTO country_en (ID, Name) VALUES (0, 'China'), (1, 'Russia'), (2, 'Indonesia');
INSERT INTO province_en (ID, Name, CountryID) VALUES
(0, 'Beijing', 0), (1, 'Shanghai', 0), (2, 'Guangdong', 0),
(3, 'Moscow', 1), (4, 'Saint Petersburg', 1),
(5, 'Jakarta', 2), (6, 'Bali', 2);
INSERT INTO city_en (ID, Name, ProvinceID) VALUES
(0, 'Dongcheng', 0), (1, 'Xicheng', 0), (2, 'Chaoyang', 0), (3, 'Haidian', 0),
(4, 'Huangpu', 1), (5, 'Pudong', 1),
(6, 'Guangzhou', 2), (7, 'Shenzhen', 2),
(8, 'Moscow', 3), (9, 'Saint Petersburg', 4),
(10, 'Jakarta', 5), (11, 'Denpasar', 6);
