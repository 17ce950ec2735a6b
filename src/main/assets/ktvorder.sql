-- 本地数据库建表脚本与演示数据(DBHelper.onCreate按分号逐条执行)
-- SignType: 0 = 测试模式演示数据(TestDao读取), 1 = 正式数据

CREATE TABLE TBL_Staff (PKID INTEGER PRIMARY KEY AUTOINCREMENT, LoginName TEXT, LoginPsw TEXT, StaffID TEXT, StaffName TEXT, StaffCode TEXT, Department TEXT, PostName TEXT, isUseGesture INTEGER DEFAULT 0, GesturePsw TEXT, URL TEXT, SignType INTEGER);
CREATE TABLE TBL_Notice (PKID INTEGER PRIMARY KEY AUTOINCREMENT, StaffID TEXT, RoomID INTEGER, SignType INTEGER);
CREATE TABLE TBL_OrderMaterial (PKID INTEGER PRIMARY KEY AUTOINCREMENT, RoomID INTEGER, RoomName TEXT, Sno INTEGER, MaterialSortID INTEGER, MaterialID INTEGER, MaterialName TEXT, MaterialUnit TEXT, MaterialRequestList TEXT, PresentSign INTEGER, PresentStatus INTEGER, MealSign INTEGER, OrderNumber INTEGER, PriceTypeID INTEGER, SellPrice TEXT, WinePresentSetID INTEGER, GroupID INTEGER, OrderTime TEXT, StaffID TEXT, StaffName TEXT, PresentID TEXT, PresentName TEXT, SignType INTEGER);
CREATE TABLE TBL_MaterialSort (PKID INTEGER PRIMARY KEY AUTOINCREMENT, MaterialSortID INTEGER, MaterialSortName TEXT, MaterialSortPY TEXT, MaterialSortPicture TEXT, SignType INTEGER);
CREATE TABLE TBL_Taste (PKID INTEGER PRIMARY KEY AUTOINCREMENT, MaterialSortID INTEGER, TasteID INTEGER, TasteName TEXT, SignType INTEGER);
CREATE TABLE TBL_Material (PKID INTEGER PRIMARY KEY AUTOINCREMENT, MaterialSortID INTEGER, MaterialID INTEGER, MaterialName TEXT, MaterialPY TEXT, MaterialUnit TEXT, Remarks TEXT, MealType INTEGER, SignType INTEGER);
CREATE TABLE TBL_MaterialCategory (PKID INTEGER PRIMARY KEY AUTOINCREMENT, MaterialID INTEGER, MaterialSortID INTEGER, SignType INTEGER);
CREATE TABLE TBL_MaterialPhoto (PKID INTEGER PRIMARY KEY AUTOINCREMENT, MaterialID INTEGER, PicType INTEGER, PicPath TEXT, SignType INTEGER);
CREATE TABLE TBL_Price (PKID INTEGER PRIMARY KEY AUTOINCREMENT, MaterialID INTEGER, PriceTypeID INTEGER, SellPrice TEXT, SignType INTEGER);
CREATE TABLE TBL_PresentSet (PKID INTEGER PRIMARY KEY AUTOINCREMENT, MaterialID INTEGER, WinePresentSetID INTEGER, WinePresentSetName TEXT, OrderNumber INTEGER, SignType INTEGER);
CREATE TABLE TBL_PresentSetGroup (PKID INTEGER PRIMARY KEY AUTOINCREMENT, WinePresentSetID INTEGER, GroupID INTEGER, GroupName TEXT, GroupNumber INTEGER, SignType INTEGER);
CREATE TABLE TBL_PresentSetGroupDetail (PKID INTEGER PRIMARY KEY AUTOINCREMENT, WinePresentSetID INTEGER, GroupID INTEGER, PresentSetGroupDetailID INTEGER, MaterialID INTEGER, MaterialName TEXT, MaterialSortName TEXT, MaterialUnit TEXT, DetailNumber INTEGER, SignType INTEGER);
CREATE TABLE TBL_RoomState (PKID INTEGER PRIMARY KEY AUTOINCREMENT, RoomStateID INTEGER, RoomStateName TEXT, SignType INTEGER);
CREATE TABLE TBL_RoomArea (PKID INTEGER PRIMARY KEY AUTOINCREMENT, AreaID INTEGER, AreaName TEXT, SignType INTEGER);
CREATE TABLE TBL_RoomSort (PKID INTEGER PRIMARY KEY AUTOINCREMENT, RoomSortID INTEGER, RoomSortName TEXT, SignType INTEGER);
CREATE TABLE TBL_RoomSubject (PKID INTEGER PRIMARY KEY AUTOINCREMENT, RoomSubjectID INTEGER, RoomSubjectName TEXT, SignType INTEGER);
CREATE TABLE TBL_Room (PKID INTEGER PRIMARY KEY AUTOINCREMENT, RoomID INTEGER, RoomName TEXT, RoomStateID INTEGER, RoomStateName TEXT, AreaID INTEGER, RoomSortID INTEGER, RoomSubjectID INTEGER, OpenBarCheckOutID INTEGER, WinePriceType INTEGER, RoomCaption TEXT, QueryStr TEXT, SignType INTEGER);

-- 演示用户(登录密码由DBHelper加密后写入)
INSERT INTO TBL_Staff (LoginName, LoginPsw, StaffID, StaffName, StaffCode, Department, PostName, isUseGesture, GesturePsw, URL, SignType) VALUES
('DEMOUSER', '', '-1', '测试用户', 'DEMOUSER', '大厅服务点单部门', '服务员', 0, '', '', 0);

-- 包厢状态、区域、类型、主题
INSERT INTO TBL_RoomState (RoomStateID, RoomStateName, SignType) VALUES
(1, '空房', 0), (2, '结账', 0), (3, '预订', 0), (4, '锁房', 0), (5, '使用', 0),
(6, '买单', 0), (7, '带客', 0), (8, '故障', 0), (9, '清洁', 0), (10, '测试', 0);
INSERT INTO TBL_RoomArea (AreaID, AreaName, SignType) VALUES
(1, '一楼', 0), (2, '二楼', 0), (3, '三楼', 0);
INSERT INTO TBL_RoomSort (RoomSortID, RoomSortName, SignType) VALUES
(1, '小包', 0), (2, '中包', 0), (3, '大包', 0), (4, '豪华包', 0);
INSERT INTO TBL_RoomSubject (RoomSubjectID, RoomSubjectName, SignType) VALUES
(1, '欧式风情', 0), (2, '中式古典', 0), (3, '海洋世界', 0);

-- 包厢: 使用/买单的包厢带开台结账ID与酒水价格类型(1 标准价, 2 会员价)
INSERT INTO TBL_Room (RoomID, RoomName, RoomStateID, RoomStateName, AreaID, RoomSortID, RoomSubjectID, OpenBarCheckOutID, WinePriceType, RoomCaption, QueryStr, SignType) VALUES
(1001, '101', 5, '使用', 1, 2, 1, 3001, 1, '中包 8人', 'ZB101', 0),
(1002, '102', 6, '买单', 1, 2, 2, 3002, 2, '中包 8人', 'ZB102', 0),
(1003, '103', 5, '使用', 1, 1, 3, 3003, 2, '小包 4人', 'XB103', 0),
(1004, '104', 1, '空房', 1, 1, 1, 0, 1, '小包 4人', 'XB104', 0),
(1005, '105', 2, '结账', 2, 3, 2, 0, 1, '大包 12人', 'DB105', 0),
(1006, '106', 7, '带客', 2, 2, 3, 0, 1, '中包 8人', 'ZB106', 0),
(1007, '107', 3, '预订', 2, 2, 1, 0, 1, '中包 8人', 'ZB107', 0),
(1008, '108', 9, '清洁', 2, 1, 2, 0, 1, '小包 4人', 'XB108', 0),
(1009, '109', 4, '锁房', 3, 3, 3, 0, 1, '大包 12人', 'DB109', 0),
(1010, '110', 8, '故障', 3, 4, 1, 0, 1, '豪华包 20人', 'HHB110', 0),
(1011, '111', 1, '空房', 3, 4, 2, 0, 2, '豪华包 20人', 'HHB111', 0),
(1012, '112', 10, '测试', 3, 1, 3, 0, 1, '小包 4人', 'XB112', 0);

-- 物品分类及口味
INSERT INTO TBL_MaterialSort (MaterialSortID, MaterialSortName, MaterialSortPY, MaterialSortPicture, SignType) VALUES
(1, '果盘', 'GP', '', 0), (2, '啤酒', 'PJ', '', 0), (3, '洋酒', 'YJ', '', 0), (4, '小吃', 'XC', '', 0), (5, '套餐', 'TC', '', 0);
INSERT INTO TBL_Taste (MaterialSortID, TasteID, TasteName, SignType) VALUES
(1, 1, '不加冰', 0), (1, 2, '加沙拉酱', 0),
(2, 3, '冰镇', 0), (2, 4, '常温', 0),
(3, 5, '加冰', 0), (3, 6, '加绿茶', 0), (3, 7, '加红茶', 0),
(4, 8, '微辣', 0), (4, 9, '不辣', 0);

-- 物品: MealType 0 为普通物品, 2 为套餐(点单时查询例送方案)
INSERT INTO TBL_Material (MaterialSortID, MaterialID, MaterialName, MaterialPY, MaterialUnit, Remarks, MealType, SignType) VALUES
(1, 101, '猕猴桃大杂烩', 'MHTDZH', '盘', '时令水果拼盘', 0, 0),
(1, 104, '西瓜拼盘', 'XGPP', '盘', '新鲜西瓜', 0, 0),
(2, 102, '蓝带', 'LD', '瓶', '330ml', 0, 0),
(2, 105, '百威', 'BW', '瓶', '330ml', 0, 0),
(3, 103, '皇家礼炮21年', 'HJLP21N', '瓶', '700ml', 0, 0),
(3, 106, '伏特加', 'FTJ', '瓶', '750ml', 0, 0),
(4, 403, '奇多牛排90g', 'QDNP90G', '包', '休闲小吃', 0, 0),
(4, 404, '爆米花', 'BMH', '份', '奶油味', 0, 0),
(5, 501, '欢唱啤酒套餐', 'HCPJTC', '套', '送蓝带12瓶, 另选小吃与果盘', 2, 0);
INSERT INTO TBL_MaterialCategory (MaterialID, MaterialSortID, SignType) VALUES
(101, 1, 0), (104, 1, 0), (102, 2, 0), (105, 2, 0), (103, 3, 0), (106, 3, 0),
(403, 4, 0), (404, 4, 0), (501, 5, 0), (501, 2, 0);
INSERT INTO TBL_Price (MaterialID, PriceTypeID, SellPrice, SignType) VALUES
(101, 1, '36', 0), (101, 2, '32', 0), (104, 1, '28', 0), (104, 2, '25', 0),
(102, 1, '15', 0), (102, 2, '12', 0), (105, 1, '18', 0), (105, 2, '15', 0),
(103, 1, '1880', 0), (103, 2, '1680', 0), (106, 1, '380', 0), (106, 2, '340', 0),
(403, 1, '12', 0), (403, 2, '10', 0), (404, 1, '20', 0), (404, 2, '18', 0),
(501, 1, '298', 0), (501, 2, '268', 0);
INSERT INTO TBL_MaterialPhoto (MaterialID, PicType, PicPath, SignType) VALUES
(101, 1, '/MaterialPicture/101_1.jpg', 0), (101, 1, '/MaterialPicture/101_2.jpg', 0),
(102, 1, '/MaterialPicture/102.jpg', 0), (103, 1, '/MaterialPicture/103.jpg', 0),
(403, 1, '/MaterialPicture/403.jpg', 0), (501, 1, '/MaterialPicture/501.jpg', 0);

-- 套餐501的例送方案: 固定分组(-1)送蓝带, 另从两个分组中选择
INSERT INTO TBL_PresentSet (MaterialID, WinePresentSetID, WinePresentSetName, OrderNumber, SignType) VALUES
(501, 1, '欢唱套餐例送', 1, 0);
INSERT INTO TBL_PresentSetGroup (WinePresentSetID, GroupID, GroupName, GroupNumber, SignType) VALUES
(1, -1, '固定赠送', 0, 0), (1, 1, '小吃任选', 2, 0), (1, 2, '果盘任选', 1, 0);
INSERT INTO TBL_PresentSetGroupDetail (WinePresentSetID, GroupID, PresentSetGroupDetailID, MaterialID, MaterialName, MaterialSortName, MaterialUnit, DetailNumber, SignType) VALUES
(1, -1, 1, 102, '蓝带', '啤酒', '瓶', 12, 0),
(1, 1, 2, 403, '奇多牛排90g', '小吃', '包', 1, 0),
(1, 1, 3, 404, '爆米花', '小吃', '份', 1, 0),
(1, 2, 4, 101, '猕猴桃大杂烩', '果盘', '盘', 1, 0),
(1, 2, 5, 104, '西瓜拼盘', '果盘', '盘', 1, 0);
