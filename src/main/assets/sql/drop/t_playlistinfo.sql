drop table if exists T_PlayListInfo
