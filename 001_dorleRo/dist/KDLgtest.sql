-- Тестовая БД KDLgtest: образцы сведений, по которым в настройках выходных документов (pelneNia.frDocOut)
-- формируются тестовые документы. Строится при сборке: сначала KDLg.sql (схема и справочники), затем этот сценарий.
-- Тестовые выборы подбираются по виду выборов (VIDVIBREF): 1 - на должность, 2 - депутатов.

INSERT INTO VBRS (IDVBR, NAMEVIB, VIDVIBREF, SCHEMAVIB, UROVPROVED, VIDGOL, TIPVIB1, TIPVIB2, TIPVIB3, SUBJCOD, NAMESUBJCOD, YEARDISVED, DATEOBEAV, DATEGOL) VALUES
(1, 'Тестовые выборы главы муниципального образования', 1, 1, 3, 1, 1, 0, 0, '77', 'Город Москва', '2024', DATE '2025-06-01', DATE '2025-09-14'),
(2, 'Тестовые выборы депутатов представительного органа', 2, 3, 3, 1, 2, 0, 0, '77', 'Город Москва', '2024', DATE '2025-06-01', DATE '2025-09-14');
INSERT INTO VBRSDEFOULT (IDVBR, VRN) VALUES (1, 'T0000001'), (2, 'T0000002');
INSERT INTO VIBRESTRICTIONS (IDVBR, IDRESTRICT, VALUEUSER) VALUES (1, '1005', 'да'), (1, '1032', 'да'), (2, '1005', 'да'), (2, '1032', 'да');

INSERT INTO PERSONA (IDPERSONA, FAM, IMIA, OTCH, DATEROJ, POL, INN, FAMRODPAD, IMIARODPAD, OTCHRODPAD, DATE_ADD, USER_ADD) VALUES
('00000000-0000-0000-0000-000000000001', 'Иванов', 'Иван', 'Иванович', DATE '1970-03-15', 1, '770100000001', 'Иванова', 'Ивана', 'Ивановича', CURRENT_TIMESTAMP, 'test'),
('00000000-0000-0000-0000-000000000002', 'Петров', 'Пётр', 'Петрович', DATE '1975-07-01', 1, '770100000002', 'Петрова', 'Петра', 'Петровича', CURRENT_TIMESTAMP, 'test'),
('00000000-0000-0000-0000-000000000003', 'Сидорова', 'Анна', 'Сергеевна', DATE '1980-11-20', 2, '770100000003', 'Сидоровой', 'Анны', 'Сергеевны', CURRENT_TIMESTAMP, 'test'),
('00000000-0000-0000-0000-000000000004', 'Кузнецов', 'Николай', 'Андреевич', DATE '1968-01-09', 1, '770100000004', 'Кузнецова', 'Николая', 'Андреевича', CURRENT_TIMESTAMP, 'test');
INSERT INTO PERSONA_RO (IDPERSONARO, IDPERSONA, VIDRO, FAM, IMIA, OTCH, DATEROJ, IDSTATE, SUBJCODE, NEKONFADR, VIDDOC, SERDOC, NUMDOC, DATE_ADD, USER_ADD) VALUES
('00000000-0000-0000-0000-000000000101', '00000000-0000-0000-0000-000000000001', 'супруга', 'Иванова', 'Мария', 'Петровна', DATE '1972-05-04', '643', '77', 'г. Москва', 'паспорт гражданина Российской Федерации', '45 00', '000002', CURRENT_TIMESTAMP, 'test');

INSERT INTO T_UNION (IDUNION, IDVBR, IDPERSONA, NAMEIZBIROBJ, CODESUBJVIDV, VIDDOC, SERDOC, NUMDOC, DATEDOC, IDSTATE, SUBJCODE, NEKONFADR, MESTOROJDL, DOLJCAND, MESTORABCAND) VALUES
('TEST-1', 1, '00000000-0000-0000-0000-000000000001', NULL, 'СМ', 'паспорт гражданина Российской Федерации', '45 00', '000001', DATE '2015-03-20', '643', '77', 'г. Москва', 'г. Москва', 'директор', 'ООО «Пример»'),
('TEST-2', 2, NULL, 'Тестовая политическая партия', 'ПП', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL);

INSERT INTO T_148 (IDUNION, NUMPP, IDPERSONA, NUMRG, NUMCANDRG, MESTORAB, DOLRAB, MESTOROJ, IDSTATE, SUBJCODE, NEKONFADR, VIDOBR, VIDDOC, SERDOC, NUMDOC, DATEDOC, PRPP, PARTY, DATE_ADD, USER_ADD) VALUES
('TEST-2', 1, '00000000-0000-0000-0000-000000000002', 0, 1, 'ООО «Пример»', 'инженер', 'г. Москва', '643', '77', 'г. Москва', 'высшее', 'паспорт гражданина Российской Федерации', '45 00', '000003', DATE '2016-04-11', '1', 'Тестовая политическая партия', CURRENT_TIMESTAMP, 'test'),
('TEST-2', 2, '00000000-0000-0000-0000-000000000003', 1, 1, 'ГБОУ Школа № 1', 'учитель', 'г. Москва', '643', '77', 'г. Москва', 'высшее', 'паспорт гражданина Российской Федерации', '45 00', '000004', DATE '2017-09-02', '0', NULL, CURRENT_TIMESTAMP, 'test');
INSERT INTO T_189 (IDUNION, NUMPP, IDPERSONA, NUMOKR, NAMEOKR, MESTORAB, DOLRAB, MESTOROJ, IDSTATE, SUBJCODE, NEKONFADR, VIDOBR, VIDDOC, SERDOC, NUMDOC, DATEDOC, DATE_ADD, USER_ADD) VALUES
('TEST-2', 1, '00000000-0000-0000-0000-000000000004', 4, 'Одномандатный избирательный округ № 4', 'пенсионер', NULL, 'г. Москва', '643', '77', 'г. Москва', 'высшее', 'паспорт гражданина Российской Федерации', '45 00', '000005', DATE '2013-02-01', CURRENT_TIMESTAMP, 'test');
INSERT INTO T_316 (IDUNION, NUMPP, IDPERSONA, NUMOKR, NAMEOKR, MESTORAB, DOLRAB, MESTOROJ, IDSTATE, SUBJCODE, NEKONFADR, VIDOBR, VIDDOC, SERDOC, NUMDOC, DATEDOC, DATE_ADD, USER_ADD) VALUES
('TEST-2', 1, '00000000-0000-0000-0000-000000000004', 4, 'Одномандатный избирательный округ № 4', 'пенсионер', NULL, 'г. Москва', '643', '77', 'г. Москва', 'высшее', 'паспорт гражданина Российской Федерации', '45 00', '000005', DATE '2013-02-01', CURRENT_TIMESTAMP, 'test');

INSERT INTO T_DOVERUPOL (IDUNION, NUMPP, SHIFR, IDPERSONA, FAM, IMIA, OTCH, DATEROJ, NUMDOVERUPOL, VIDDOC, SERDOC, NUMDOC, DATEDOC, IDSTATE, SUBJCODE, NEKONFADR, MESTORAB, DOLRAB, DATE_ADD, USER_ADD) VALUES
('TEST-1', 1, '145', '00000000-0000-0000-0000-000000000001', 'Смирнов', 'Олег', 'Викторович', DATE '1985-02-12', 1, 'паспорт гражданина Российской Федерации', '45 01', '100001', DATE '2010-02-20', '643', '77', 'г. Москва', 'ООО «Пример»', 'юрист', CURRENT_TIMESTAMP, 'test'),
('TEST-1', 2, '311', '00000000-0000-0000-0000-000000000001', 'Орлова', 'Елена', 'Игоревна', DATE '1982-06-30', 1, 'паспорт гражданина Российской Федерации', '45 01', '100002', DATE '2008-07-15', '643', '77', 'г. Москва', 'ООО «Пример»', 'бухгалтер', CURRENT_TIMESTAMP, 'test'),
('TEST-2', 1, '29', NULL, 'Волков', 'Денис', 'Олегович', DATE '1990-10-10', 1, 'паспорт гражданина Российской Федерации', '45 01', '100003', DATE '2011-11-11', '643', '77', 'г. Москва', 'ООО «Пример»', 'менеджер', CURRENT_TIMESTAMP, 'test'),
('TEST-2', 2, '144', NULL, 'Зайцева', 'Ольга', 'Павловна', DATE '1979-04-04', 1, 'паспорт гражданина Российской Федерации', '45 01', '100004', DATE '2005-05-05', '643', '77', 'г. Москва', 'ООО «Пример»', 'экономист', CURRENT_TIMESTAMP, 'test'),
('TEST-2', 3, '17', NULL, 'Морозов', 'Артём', 'Сергеевич', DATE '1983-08-18', 1, 'паспорт гражданина Российской Федерации', '45 01', '100005', DATE '2009-09-09', '643', '77', 'г. Москва', 'Тестовая политическая партия', 'секретарь', CURRENT_TIMESTAMP, 'test'),
('TEST-2', 4, '203', NULL, 'Лебедева', 'Ирина', 'Алексеевна', DATE '1987-12-01', 1, 'паспорт гражданина Российской Федерации', '45 01', '100006', DATE '2012-12-12', '643', '77', 'г. Москва', 'Тестовая политическая партия', 'руководитель', CURRENT_TIMESTAMP, 'test'),
('TEST-2', 5, '145', '00000000-0000-0000-0000-000000000004', 'Соколов', 'Илья', 'Романович', DATE '1992-03-03', 1, 'паспорт гражданина Российской Федерации', '45 01', '100007', DATE '2012-03-10', '643', '77', 'г. Москва', 'ООО «Пример»', 'водитель', CURRENT_TIMESTAMP, 'test'),
('TEST-2', 6, '311', '00000000-0000-0000-0000-000000000004', 'Новикова', 'Светлана', 'Юрьевна', DATE '1984-09-21', 1, 'паспорт гражданина Российской Федерации', '45 01', '100008', DATE '2004-10-01', '643', '77', 'г. Москва', 'ООО «Пример»', 'бухгалтер', CURRENT_TIMESTAMP, 'test');

INSERT INTO T_DI (IDDI, IDUNION, IDPERSONA, IDPERSONARO, DATE_ADD, USER_ADD) VALUES
(1, 'TEST-1', '00000000-0000-0000-0000-000000000001', NULL, CURRENT_TIMESTAMP, 'test'),
(2, 'TEST-1', '00000000-0000-0000-0000-000000000001', '00000000-0000-0000-0000-000000000101', CURRENT_TIMESTAMP, 'test');
INSERT INTO T_DI_331 (ID, IDDI, NUMPP, YEARSUMINC, SUMINCVID, SOURSINC, PRYURINC, DATE_ADD, USER_ADD) VALUES
(1, 1, 1, '2024', 1234567.80, 'ООО «Пример»', '1', CURRENT_TIMESTAMP, 'test'),
(2, 2, 1, '2024', 456000.00, 'ГБОУ Школа № 1', '1', CURRENT_TIMESTAMP, 'test');
INSERT INTO T_DI_332 (ID, IDDI, NUMPP, SHIFRREALTY, SQUARENEDV, IDSTATE, SUBJCODE, NEKONFADR, PRFZ67, PRNOTRF, PRTRADE, DATE_ADD, USER_ADD) VALUES
(1, 1, 1, '332', 58.60, '643', '77', 'г. Москва', '1', '0', '0', CURRENT_TIMESTAMP, 'test');
