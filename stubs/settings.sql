-- Заменитель БД настроек settings (каталог initkdl), которую читают и обновляют настройки выходных документов (pelneNia.frDocOut).
-- В действительной установке строки INITPARAMETERS пишет шаг начальной настройки (initkdl) для выборов избирательной комиссии;
-- здесь - по строке на выборы заменителя commission.sql (VRNVIB = VBRSDEFOULT.VRN). Пустые названия списков и заголовки
-- означают, что при первом открытии берутся значения по умолчанию (DOCPARAMNASTR), «Далее» сохраняет их сюда.
-- Таблица - как ее создает pelneNia.fnc.GetH2SettingsConnection. Загружается в <рабочий каталог kdl.tmp>/initkdl/settings:
--   java -cp lib/h2-1.3.176.jar org.h2.tools.RunScript -url jdbc:h2:<рабочий каталог>/initkdl/settings -user sa -script settings.sql

CREATE TABLE IF NOT EXISTS PUBLIC.INITPARAMETERS (VRNVIB VARCHAR NOT NULL, KOMISSORGNAMEVN VARCHAR NULL, NAMESPISRG VARCHAR NULL,
	NAMESPISRG_ROD VARCHAR NULL, NAMENULLRG VARCHAR NULL, NAMETERRG VARCHAR NULL, NAMETERRGROUPPROP VARCHAR NULL, NAMEOTHERIZO VARCHAR NULL,
	PRNOTVIEWPROPSOSTRG VARCHAR NULL, PRNOTVIEWMAJNAMEOKR VARCHAR NULL, FORMIRSPISPROP VARCHAR NULL, FORMIRSPISMAJ VARCHAR NULL,
	PRSETDIFOOTNOTE VARCHAR NULL, PRVIEWMACHINEKAND VARCHAR NULL, PRVIEWMACHINEIO VARCHAR NULL, PRVIEWMACHINEKOMISS VARCHAR NULL,
	TITLERG_OUT VARCHAR(1000) NULL, TITLEMJ_OUT VARCHAR(1000) NULL, TITLEPR_OUT VARCHAR(1000) NULL, TITLEDI_OUT VARCHAR(1000) NULL,
	DATE_ADD TIMESTAMP AS CURRENT_TIMESTAMP NOT NULL);

INSERT INTO INITPARAMETERS (VRNVIB, KOMISSORGNAMEVN, PRSETDIFOOTNOTE) VALUES ('4524001', 'Избирательная комиссия Нижегородской области', '0');
INSERT INTO INITPARAMETERS (VRNVIB, KOMISSORGNAMEVN, PRSETDIFOOTNOTE) VALUES ('4524002', 'Избирательная комиссия Нижегородской области', '0');
