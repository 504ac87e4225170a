-- The database that DatabaseHelper creates on first use; DatabaseHelperReverse opens the same file.

-- Planters and their plots
CREATE TABLE farmer (farmer_id TEXT PRIMARY KEY, farmer_code TEXT, farmer_first_name TEXT, farmer_phone TEXT,
    farmer_state TEXT, farmer_district TEXT, farmer_tashil TEXT, farmer_village TEXT, farmer_uid TEXT, flag INTEGER DEFAULT 10);
CREATE TABLE user_farmer_mapping (user_farmer_mapping_id INTEGER PRIMARY KEY, user_farmer_mapping_user_id TEXT,
    user_farmer_mapping_farmer_id TEXT, flag INTEGER DEFAULT 10);
CREATE TABLE plot (plot_id INTEGER PRIMARY KEY, plot_farmer_plot_id TEXT, plot_farmer_id TEXT, plot_name TEXT,
    plot_area TEXT, plot_crop_id TEXT, plot_latitude TEXT, plot_longitude TEXT, flag INTEGER DEFAULT 10);
CREATE TABLE picture (picture_id INTEGER PRIMARY KEY, picture_name TEXT, picture_table TEXT, picture_referance_id TEXT,
    picture_stage INTEGER, flag INTEGER DEFAULT 10);
CREATE TABLE date_of_germination (date_of_germination_id INTEGER PRIMARY KEY, date_of_germination_date TEXT,
    date_of_germination_plot_id TEXT, date_of_germination_farmer_id TEXT, flag INTEGER DEFAULT 10);

-- The activity form: stages, their activities and the choices of a choice field
CREATE TABLE crop_management_practice (crop_management_practice_id INTEGER PRIMARY KEY, crop_management_practice_name TEXT);
CREATE TABLE crop_management_activity (crop_management_activity_id INTEGER PRIMARY KEY,
    crop_management_activity_crop_management_practice_id INTEGER, crop_management_activity_description TEXT,
    crop_management_activity_type TEXT, crop_management_activity_label TEXT, crop_management_activity_photo TEXT,
    crop_management_activity_crop_management_activity_choises_id INTEGER, crop_management_activity_category TEXT);
CREATE TABLE crop_management_activity_choices (crop_management_activity_choices_id INTEGER PRIMARY KEY,
    crop_management_activity_choices_crop_management_activity_id INTEGER, crop_management_activity_choices_value TEXT);
CREATE TABLE crop_management_activity_data (crop_management_activity_data_id INTEGER PRIMARY KEY,
    crop_management_activity_data_crop_management_activity_id INTEGER, crop_management_activity_data_choices_id INTEGER,
    crop_management_activity_data_text_area TEXT, crop_management_activity_data_crop_management_practice_id INTEGER,
    batch TEXT, crop_management_activity_data_farmer_id TEXT, crop_management_activity_data_plot_id TEXT,
    crop_management_activity_data_stage INTEGER, crop_management_activity_data_crop_id TEXT,
    crop_management_activity_data_image TEXT, flag INTEGER DEFAULT 10);

-- Other per-planter data that a reverse patch brings
CREATE TABLE alert_reply (alert_reply_id INTEGER PRIMARY KEY, alert_reply_farmer_id TEXT, flag INTEGER DEFAULT 10);
CREATE TABLE fertilizer_data (fertilizer_data_id INTEGER PRIMARY KEY, fertilizer_data_farmer_id TEXT, flag INTEGER DEFAULT 10);
CREATE TABLE goods_purchased (goods_purchased_id INTEGER PRIMARY KEY, goods_purchased_farmer_id TEXT, flag INTEGER DEFAULT 10);
CREATE TABLE harvest (harvest_id INTEGER PRIMARY KEY, harvest_farmer_id TEXT, flag INTEGER DEFAULT 10);
CREATE TABLE irrigation_data (irrigation_data_id INTEGER PRIMARY KEY, irrigation_data_farmer_id TEXT, flag INTEGER DEFAULT 10);
CREATE TABLE material_issue (material_issue_id INTEGER PRIMARY KEY, material_issue_farmer_id TEXT, flag INTEGER DEFAULT 10);
CREATE TABLE packing_details (packing_details_id INTEGER PRIMARY KEY, packing_details_farmer_id TEXT, flag INTEGER DEFAULT 10);
CREATE TABLE perimeter_mapping (perimeter_mapping_id INTEGER PRIMARY KEY, perimeter_mapping_farmer_id TEXT, flag INTEGER DEFAULT 10);
CREATE TABLE pest_disease_alert (pest_disease_alert_id INTEGER PRIMARY KEY, pest_disease_alert_farmer_id TEXT,
    pest_disease_alert_image TEXT, flag INTEGER DEFAULT 10);
CREATE TABLE pest_disease_alert_reply (id INTEGER PRIMARY KEY, pest_disease_alert_reply_farmer_id TEXT, flag INTEGER DEFAULT 10);
CREATE TABLE pesticide_data (pesticide_data_id INTEGER PRIMARY KEY, pesticide_data_farmer_id TEXT, flag INTEGER DEFAULT 10);
CREATE TABLE plot_area (plot_area_id INTEGER PRIMARY KEY, plot_area_farmer_id TEXT, flag INTEGER DEFAULT 10);
CREATE TABLE plot_cultivated_area (plot_cultivated_area_id INTEGER PRIMARY KEY, plot_cultivated_farmer_id TEXT, flag INTEGER DEFAULT 10);
CREATE TABLE plot_geo (plot_geo_id INTEGER PRIMARY KEY, plot_geo_farmer_id TEXT, flag INTEGER DEFAULT 10);
CREATE TABLE sample (sample_id INTEGER PRIMARY KEY, sample_farmer_id TEXT, flag INTEGER DEFAULT 10);
CREATE TABLE sustainability_item_data (sustainability_item_data_id INTEGER PRIMARY KEY,
    sustainability_item_data_farmer_id TEXT, flag INTEGER DEFAULT 10);
CREATE TABLE visit_report (visit_report_id INTEGER PRIMARY KEY, visit_report_farmer_id TEXT, visit_report_img TEXT,
    flag INTEGER DEFAULT 10);

-- Sync bookkeeping
CREATE TABLE patch (patch_no INTEGER, patch_value TEXT, patch_picture_name TEXT);
CREATE TABLE user_patch (user_patch_last_patch_id INTEGER, user_patch_crop_id TEXT);
CREATE TABLE user_patch_list (user_patch_list_patch_id INTEGER);
CREATE TABLE user_patch_file (user_patch_file_id INTEGER PRIMARY KEY, user_patch_file_file TEXT, user_patch_file_type INTEGER,
    user_patch_file_action INTEGER);
CREATE TABLE user_reverse_patch (user_reverse_patch_table TEXT, user_reverse_patch_last_patch_id TEXT);
CREATE TABLE user_reverse_patch_master (user_reverse_patch_master_table TEXT, user_reverse_patch_master_data_array TEXT,
    user_reverse_patch_master_count INTEGER, user_reverse_patch_master_last_patch_id TEXT, type INTEGER, flag INTEGER);

-- Form definition: stage 1 is one card, stage 2 (GS.isCardMultiple) repeats. Type 10 choice, 20 date,
-- 30 text; photo 10 a picture. Activity 5 shows only while choice 2 is picked.
INSERT INTO crop_management_practice VALUES (1, 'Planter'), (2, 'Tapping');
INSERT INTO crop_management_activity VALUES
    (1, 1, 'Name', '30', 'Name', '20', NULL, NULL),
    (2, 1, 'Aadhar Number', '30', 'Aadhar Number', '20', NULL, NULL),
    (3, 1, 'Date of Planting', '20', 'Date of Planting', '20', NULL, NULL),
    (4, 1, 'Planting Material', '10', 'Planting Material', '20', NULL, NULL),
    (5, 1, 'Clone Name', '30', 'Clone Name', '20', 2, NULL),
    (6, 1, 'Plantation Photo', '40', 'Plantation Photo', '10', NULL, NULL),
    (7, 2, 'Tapper Name', '30', 'Tapper Name', '20', NULL, NULL),
    (8, 2, 'Tree Count', '30', 'Tree Count', '20', NULL, NULL);
INSERT INTO crop_management_activity_choices VALUES (1, 4, 'Seedling'), (2, 4, 'Budded Stump');
