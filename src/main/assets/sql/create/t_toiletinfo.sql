create table T_ToiletInfo (_id integer primary key autoincrement, toilet_name text, bluetooth_mac_addr text)
