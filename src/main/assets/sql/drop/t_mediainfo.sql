drop table if exists T_MediaInfo
