-- Basi dati di BribeLia (SQLite): progetto letoapp.sqlite e log LCstorage.db
CREATE TABLE IF NOT EXISTS lista_elementi_gruppo (
    id_lista_elementi_gruppo INTEGER PRIMARY KEY,
    id_gruppo INTEGER DEFAULT 0,
    etichetta TEXT DEFAULT '',
    tipo INTEGER DEFAULT 0,
    CampoTestoA TEXT DEFAULT '-1',
    alias TEXT DEFAULT '',
    tempo_log INTEGER DEFAULT 0,
    ripristina INTEGER DEFAULT 0,
    espressione TEXT DEFAULT '',
    testo_messaggio TEXT DEFAULT '',
    indirizzo_url TEXT DEFAULT '',
    utente_password TEXT DEFAULT '',
    comando_appliance TEXT DEFAULT ''
);
CREATE TABLE IF NOT EXISTS schede (
    id_card INTEGER PRIMARY KEY,
    IP_Schede TEXT,
    n_out INTEGER DEFAULT 0,
    n_input INTEGER DEFAULT 0,
    refreshRate INTEGER DEFAULT 0,
    cardDescription TEXT DEFAULT '',
    classCardController TEXT DEFAULT ''
);
CREATE TABLE IF NOT EXISTS user (
    id_user INTEGER PRIMARY KEY,
    name TEXT,
    password TEXT
);
CREATE TABLE IF NOT EXISTS user_element (
    id_user INTEGER,
    id_element INTEGER
);
CREATE TABLE IF NOT EXISTS log (
    id_elemento INTEGER,
    data TEXT,
    ora TEXT,
    descrizione TEXT,
    tipo_elemento INTEGER,
    tempo_univoco INTEGER,
    valore_numerico REAL,
    valore_stringa TEXT,
    id_gruppo INTEGER,
    stato INTEGER
);
CREATE TABLE IF NOT EXISTS last_status (
    id_elemento INTEGER PRIMARY KEY,
    status INTEGER,
    numeric_value REAL,
    string_value TEXT
);
